/*
 * A raw JSResult that carries a list of service entries beside errCode and errMsg.
 */
package com.mivato.pub.webview.bean;

import java.util.List;

public class JSResultService extends JSResult {
    public List<JSResultServiceElement> services;
}
