/*
 * A raw JSResult that carries a list of characteristic entries beside errCode and errMsg.
 */
package com.mivato.pub.webview.bean;

import java.util.List;

public class JSResultCharacteristics extends JSResult {
    public List<JSResultCharacteristicsElement> characteristics;
}
