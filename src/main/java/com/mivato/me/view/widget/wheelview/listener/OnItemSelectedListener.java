/*
 * WheelView calls this with the new index after a touch changes it.
 */
package com.mivato.me.view.widget.wheelview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
