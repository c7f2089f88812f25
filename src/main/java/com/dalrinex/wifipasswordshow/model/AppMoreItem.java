package com.dalrinex.wifipasswordshow.model;

/**
 * One entry of the more-apps grid. icon is the name of a drawable in this package.
 */
public class AppMoreItem {
    public String appName;
    public String icon;
    public String packageName;
}
