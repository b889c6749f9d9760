/*
 * Holds a string key and an object value, both fixed at construction; the key-only constructor
 * leaves the value null.
 */
package com.fenvolin.common.app;

public class NamedValue {
    private String key;
    private Object value;
    public NamedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public NamedValue(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
