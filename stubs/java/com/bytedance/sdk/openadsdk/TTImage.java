// Stand-in for the Pangle ad SDK (not served): it loads no ad; every request reports "no ad" at once.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();
    String getImageUrl();
}
