// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

/** A full-screen ad module (reward, interstitial). */
public interface BM {
    void loadAd();
    void showAd();
    void setTimeout();
    void destroy();
    void setActionListener(AL l);
    void setSubActionListener(AL l);
}
