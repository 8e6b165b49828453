// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

import com.jalmelio.orex.open.XError;

/** An ad error: code and message. */
public class AE implements XError {
    /** What this stand-in reports for every request: it has no ad to give. */
    public static final int NO_AD = -1;

    private final int code;
    private final String message;

    public AE() {
        this(NO_AD, "no ad");
    }

    public AE(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }
}
