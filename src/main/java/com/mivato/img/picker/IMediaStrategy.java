/*
 * Supplies the URI, selection and sort order of a media query, and the class of its result beans.
 */
package com.mivato.img.picker;

import android.net.Uri;

public interface IMediaStrategy<T> {
    Class<T> initBeanClass();

    Uri getUri();

    String getSelection();

    String[] getSelectionArgs();

    String getOrder();
}
