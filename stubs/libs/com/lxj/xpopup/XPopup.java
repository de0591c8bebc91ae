/*
 * Stand-in for XPopup's XPopup.Builder (com.lxj.xpopup), which no registry here serves: sets a
 * popup's options and hands it back to be shown.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private boolean mDismissOnTouchOutside = true;
        private SimpleCallback mCallback;

        public Builder(Context context) {
        }

        /** Whether a tap outside the popup's layout closes it (it does unless told otherwise). */
        public Builder dismissOnTouchOutside(boolean dismiss) {
            mDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            mCallback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.dismissOnTouchOutside = mDismissOnTouchOutside;
            popup.popupCallback = mCallback;
            return popup;
        }
    }
}
