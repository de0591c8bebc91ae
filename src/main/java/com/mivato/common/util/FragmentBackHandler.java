/*
 * A one-method contract that lets an activity offer a back press to a fragment before handling it.
 */
package com.mivato.common.util;

public interface FragmentBackHandler {
    /**
     * 如果Fragment的子类处理‘返回按钮’的事件，就返回true，否则返回false
     * 这需要activity配合处理
     */
    boolean onBackPressed();
}
