/*
 * Has a single abstract method, so a lambda can implement it.
 */
package com.mivato.imsdk.callback;

import com.mivato.im.bean.po.MsgBean;

public interface OnSendMsgListener {
    void onSending(MsgBean sendingMsg);
}
