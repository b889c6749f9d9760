package com.fenvolin.common;

public class BR {
    public static final int _all = 0;
    public static final int emptyModel = 1;
}
