package com.mivato.me.selector.listener;

import android.view.View;

import java.util.Date;

/**
 * What a TimePickerPopup reports: the date under its wheels while they turn, and the date confirmed.
 */
public interface TimePickerListener {
    void onTimeChanged(Date date);

    void onTimeConfirm(Date date, View view);
}
