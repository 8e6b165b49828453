package com.evrevio.videopaper.util.adviewhold;

import java.util.List;

/**
 * <p>  渠道相关的广告 >  appversion >  default 去缺省</p>
 * <p>  在实在 没有适配的渠道 时，取默认；渠道无自定义广告时，使用此处的 custom 兜底 </p>
 */
class AdInfoBeanRemote {
    /**
     * Each entry is matched by name against the InstallChannel meta-data value.
     */
    List<AdInfoDetailRemote> channels;
    AdInfoDetailRemote defaultv;
    ADBean custom;
}
