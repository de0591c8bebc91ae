package com.mivato.me.view.widget.wheelview.adapter;

/**
 * The items a WheelView shows, by index.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
