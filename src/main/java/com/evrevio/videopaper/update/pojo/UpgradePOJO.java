package com.evrevio.videopaper.update.pojo;

/**
 * The update check's answer: the newer release and where to get its APK; force 2 or 3 is a forced
 * upgrade (its dialog has no way out, and it stays cached for the next start).
 */
public class UpgradePOJO {
    public int version_code;
    public String version_name;
    public String notification;
    public String url;
    public String file;
    public String markets;
    public int force;

    public boolean isForce2() {
        return force == 2;
    }

    public boolean isForce3() {
        return force == 3;
    }
}
