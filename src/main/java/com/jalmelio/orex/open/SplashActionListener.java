// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

/** Listener of an ad kind whose events no caller takes. */
public interface SplashActionListener {
}
