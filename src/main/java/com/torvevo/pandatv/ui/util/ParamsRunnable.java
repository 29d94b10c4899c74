/*
 * Abstract Runnable with two int fields and two Object fields for subclasses; one constructor
 * fills obj1.
 */
package com.torvevo.pandatv.ui.util;

public abstract class ParamsRunnable implements Runnable {
    protected int i1, i2;
    protected Object obj1, obj2;

    public ParamsRunnable() {
    }

    public ParamsRunnable(Object obj1) {
        this.obj1 = obj1;
    }
}
