package com.fenvolin.common;

public class AppConfig {
    public static boolean debug = true;
    public static String defaultLogTag = "hefeibus";
}
