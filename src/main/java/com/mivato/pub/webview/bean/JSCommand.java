/*
 * Command record with an integer type and responseType, an event name, and its argument groups as
 * nested lists.
 */
package com.mivato.pub.webview.bean;

import java.util.List;

public class JSCommand {
    public int type;
    public String event;
    public List<List<JSArgument>> desc;
    public int responseType;
}
