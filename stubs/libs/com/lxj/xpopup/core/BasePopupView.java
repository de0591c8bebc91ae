/*
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), which no registry here serves. The popup
 * is a shaded full-window view shown in a dialog window of its context (an activity); on the first
 * show() it inflates getImplLayoutId() into itself and calls onCreate(). A tap on the shade or back
 * closes it, unless XPopup.Builder said otherwise.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder. */
    public boolean dismissOnTouchOutside = true;
    /** Set by XPopup.Builder. */
    public SimpleCallback popupCallback;

    private final int mGravity;
    private Dialog mDialog;
    private Runnable mAfterDismiss;

    public BasePopupView(Context context) {
        this(context, Gravity.CENTER);
    }

    BasePopupView(Context context, int gravity) {
        super(context);
        mGravity = gravity;
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /** The popup's own layout. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated, on the first show(). */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (mDialog == null) {
            View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            ((LayoutParams) impl.getLayoutParams()).gravity = mGravity;
            // Taps on the popup's own layout don't reach the shade.
            impl.setClickable(true);
            addView(impl);
            mDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (popupCallback == null || !popupCallback.onBackPressed(BasePopupView.this)) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            mDialog.setContentView(this);
            mDialog.setOnDismissListener(d -> {
                Runnable after = mAfterDismiss;
                mAfterDismiss = null;
                if (after != null) {
                    after.run();
                }
            });
            onCreate();
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Closes the popup, then runs after. */
    public void dismissWith(Runnable after) {
        if (mDialog == null || !mDialog.isShowing()) {
            after.run();
            return;
        }
        mAfterDismiss = after;
        dismiss();
    }
}
