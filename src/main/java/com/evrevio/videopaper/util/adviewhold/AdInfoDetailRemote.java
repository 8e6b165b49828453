package com.evrevio.videopaper.util.adviewhold;

class AdInfoDetailRemote {
    String name;
    AdInfoVersionBean appversion;
    ADBean custom; // 此渠道的自定义广告，优先于全局自定义广告
    String display; // "native" 或 "custom" 或 "none"

    /**
     *  appVersion的格式是 1 表示 版本号大于 1 的都没有广告
     *  appVsion 为null 表示 没有任何版本限制
     */
    boolean isValidVersion() {
        // A null appversion, or a max of zero or below, counts as no version limit.
        return appversion != null && appversion.isValidVersion();
    }
}
