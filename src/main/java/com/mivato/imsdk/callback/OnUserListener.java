/*
 * User insert and update events with empty defaults. There is no delete event.
 */
package com.mivato.imsdk.callback;

import com.mivato.im.bean.po.UserBean;

public interface OnUserListener {

    default void onInsert(UserBean userBean) {}
    default void onUpdate(UserBean userBean) {}
}
