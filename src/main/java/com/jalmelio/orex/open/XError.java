// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

/** Why an ad did not load or play. */
public interface XError {
    int getErrorCode();

    String getErrorMessage();
}
