/*
 * Message insert, update and delete events. Deletion carries only the message id.
 */
package com.mivato.imsdk.callback;

import com.mivato.im.bean.po.MsgBean;

public interface OnMsgListener {

     default void onInsert(MsgBean insertMsg) {}

     default void onUpdate(MsgBean updateMsg) {}

     default void onDelete(long msgId) {}

}
