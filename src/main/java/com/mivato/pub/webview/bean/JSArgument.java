/*
 * Plain data holder for one argument entry, nested in lists by JSCommand.desc.
 */
package com.mivato.pub.webview.bean;

public class JSArgument {
    public String type;
    public String value;
    public int id;
}
