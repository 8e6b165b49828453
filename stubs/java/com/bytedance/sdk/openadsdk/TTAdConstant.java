// Stand-in for the Pangle ad SDK (not served): it loads no ad; every request reports "no ad" at once.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    public enum RitScenes { HOME_SVIP_BONUS }
}
