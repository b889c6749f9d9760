/*
 * Immutable record of a command name, its reflected Method and the INativeMethods instance to call
 * it on; JSApiManager invokes the method on that owner.
 */
package com.fenvolin.uniapp;

import java.lang.reflect.Method;

public class NativeMethodModel {
    private final String name;
    private final Method method;
    private final INativeMethods owner;

    public NativeMethodModel(String name, Method method, INativeMethods owner) {
        this.name = name;
        this.method = method;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public Method getMethod() {
        return method;
    }

    public INativeMethods getOwner() {
        return owner;
    }
}
