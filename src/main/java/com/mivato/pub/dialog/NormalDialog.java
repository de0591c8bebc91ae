/*
 * Shows a centered, full-width dialog with a title, a message and up to two buttons. newInstance
 * puts the title and message in the arguments. The chained setters only record text, colors,
 * gravity, visibility and click handlers in fields, and initData copies them onto the views, so
 * they must be called before initData runs to take effect. initView looks up the views that
 * setListener and initData use, so it has to run before both. Each button closes the dialog and
 * then calls its optional handler.
 */
package com.mivato.pub.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.pub.R;
import com.mivato.pub.base.WTDialogFragment;

public class NormalDialog extends WTDialogFragment {
    private static final String TITLE = "title";
    private static final String MSG = "msg";

    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnNegative;
    private Button mBtnPositive;

    /**
     * Defaults used until a setter changes them: the title is visible, the message is centered
     * horizontally, and both buttons and the divider are visible.
     */
    private int mTvTitleVisibility = View.VISIBLE;
    private int mTvMsgGravity = Gravity.CENTER_HORIZONTAL;

    /**
     * Default button labels; setBtnNegativeText and setBtnPositiveText replace them.
     */
    private String mBtnNegativeText = "取消";
    /**
     * Opaque ARGB color ints, applied with setTextColor.
     */
    private int mBtnNegativeTextColor = 0xff5c5f66;
    private int mBtnNegativeVisibility = View.VISIBLE;
    private View.OnClickListener mBtnNegativeOnClickListener;

    private String mBtnPositiveText = "确定";
    private int mBtnPositiveTextColor = 0xff5a90fb;
    private int mBtnPositiveVisibility = View.VISIBLE;
    private View.OnClickListener mBtnPositiveOnClickListener;

    private int mViewDividerVisibility = View.VISIBLE;

    public static NormalDialog newInstance(String title, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MSG, msg);
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setArguments(bundle);
        return normalDialog;
    }

    /**
     * Public so the system can re-create the fragment; use newInstance so instances carry title
     * and message arguments.
     */
    public NormalDialog() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_normal;
    }

    @Override
    public void initView() {
        mTvTitle = findViewByID(R.id.tv_title);
        mTvMsg = findViewByID(R.id.tv_msg);
        mBtnNegative = findViewByID(R.id.btn_negative);
        mBtnPositive = findViewByID(R.id.btn_positive);
    }

    @Override
    public void setListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes even when no handler is set; the handler runs after dismiss
                // has been requested.
                dismiss();
                if (mBtnNegativeOnClickListener != null) {
                    mBtnNegativeOnClickListener.onClick(view);
                }
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mBtnPositiveOnClickListener != null) {
                    mBtnPositiveOnClickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments the method returns before applying anything, so the layout's own text,
        // colors and visibility remain and every setter value is ignored.
        if (bundle == null) return;
        mTvTitle.setText(bundle.getString(TITLE));
        // The title's visibility comes only from the setter, so by default a null title still
        // leaves an empty, visible title view.
        mTvTitle.setVisibility(mTvTitleVisibility);
        mTvMsg.setText(bundle.getString(MSG));
        // The message is hidden when it is null, empty or only whitespace; for example, a message
        // of three spaces trims to empty and the view becomes GONE.
        if (TextUtils.isEmpty(mTvMsg.getText().toString().trim())) {
            mTvMsg.setVisibility(View.GONE);
        }
        mTvMsg.setGravity(mTvMsgGravity);
        mBtnNegative.setText(mBtnNegativeText);
        mBtnNegative.setTextColor(mBtnNegativeTextColor);
        mBtnNegative.setVisibility(mBtnNegativeVisibility);
        mBtnPositive.setText(mBtnPositiveText);
        mBtnPositive.setTextColor(mBtnPositiveTextColor);
        mBtnPositive.setVisibility(mBtnPositiveVisibility);
        // The divider view is fetched only here, because no other method touches it.
        findViewByID(R.id.view_divider).setVisibility(mViewDividerVisibility);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Centered on screen, full width, with the height fitting the content.
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public NormalDialog setTvTitleVisibility(int visibility) {
        mTvTitleVisibility = visibility;
        return this;
    }

    public NormalDialog setTvMsgGravity(int gravity) {
        mTvMsgGravity = gravity;
        return this;
    }

    public NormalDialog setBtnNegativeText(String text) {
        mBtnNegativeText = text;
        return this;
    }

    public NormalDialog setBtnNegativeTextColor(int color) {
        mBtnNegativeTextColor = color;
        return this;
    }

    public NormalDialog setBtnNegativeVisibility(int visibility) {
        mBtnNegativeVisibility = visibility;
        return this;
    }

    public NormalDialog setBtnNegativeOnClickListener(View.OnClickListener onClickListener) {
        mBtnNegativeOnClickListener = onClickListener;
        return this;
    }

    public NormalDialog setBtnPositiveText(String text) {
        mBtnPositiveText = text;
        return this;
    }

    public NormalDialog setBtnPositiveTextColor(int color) {
        mBtnPositiveTextColor = color;
        return this;
    }

    public NormalDialog setBtnPositiveVisibility(int visibility) {
        mBtnPositiveVisibility = visibility;
        return this;
    }

    public NormalDialog setBtnPositiveOnClickListener(View.OnClickListener onClickListener) {
        mBtnPositiveOnClickListener = onClickListener;
        return this;
    }

    /**
     * Takes a View visibility constant like the other visibility setters and is applied to the
     * view_divider view.
     */
    public NormalDialog setViewDividerVisibility(int visibility) {
        mViewDividerVisibility = visibility;
        return this;
    }
}
