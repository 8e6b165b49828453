/*
 * Version cap for ads; a max of zero or below means there is no limit.
 */
package com.evrevio.videopaper.util.adviewhold;

class AdInfoVersionBean {

    int max;

    boolean isValidVersion() {
        return max>0;
    }
}
