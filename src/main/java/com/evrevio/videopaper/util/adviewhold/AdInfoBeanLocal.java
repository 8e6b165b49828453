package com.evrevio.videopaper.util.adviewhold;

/**
 * adType: native 代表 展示原生广告<br>
 * 				  custom 代表 展示用户自定义广告<br>
 * 				  获取数据为空，默认 adType = native<br>
 * 				  当前版本号超过 appversion.max 时，adType = none<br>
 * 				  网络获取数据正常，appVersion符合,并且 display = none,也 adType = none<br>
 *
 *customAd: adType = native 时，customAd == null<br>
 *          adType = none 时，customAd == null<br>
 *          adType = custom 时，customAd = custom 或 default.custom<br>
 */
public class AdInfoBeanLocal {
    // "none","native","custom"
    public String adType = AdInfoConstants.ADTYPE_NATIVE;
    /**
     * Stays null unless adType is custom, and then holds only the ads that passed the item check.
     */
    public ADBean customAd = null;
}
