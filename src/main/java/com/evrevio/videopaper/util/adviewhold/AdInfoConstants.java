/*
 * String values of the ad type that AdInfoManager stores and compares against.
 */
package com.evrevio.videopaper.util.adviewhold;

public class AdInfoConstants {
    public final static String ADTYPE_NATIVE = "native";
    public final static String ADTYPE_CUSTOM = "custom";
    public final static String ADTYPE_NONE = "none";
}
