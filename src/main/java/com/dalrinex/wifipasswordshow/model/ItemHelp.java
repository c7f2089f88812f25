package com.dalrinex.wifipasswordshow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One help entry with its steps. When openWeb is 1, urlHelp is a web search query; otherwise it
 * is the package name of the app that the button opens.
 */
public class ItemHelp {
    public String title;
    public List<SubHelp> listHelp = new ArrayList<>();
    public String buttonName;
    public int openWeb;
    public String urlHelp;
}
