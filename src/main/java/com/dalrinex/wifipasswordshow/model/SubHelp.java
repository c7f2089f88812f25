package com.dalrinex.wifipasswordshow.model;

/**
 * One step of a help entry. image is the name of a drawable in this package, blank for none.
 */
public class SubHelp {
    public String description;
    public String image;
}
