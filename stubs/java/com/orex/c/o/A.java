// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

/** An ad event: its type code, the item it is about and, for failures, the error. */
public class A {
    private int type;
    private Object data;
    private AE error;

    public A setType(int type) {
        this.type = type;
        return this;
    }

    public A setData(Object data) {
        this.data = data;
        return this;
    }

    public A setError(AE error) {
        this.error = error;
        return this;
    }

    public int getType() {
        return type;
    }

    public AE getError() {
        return error;
    }
}
