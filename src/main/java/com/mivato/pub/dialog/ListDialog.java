/*
 * Shows a bottom-anchored, full-width list of strings from the arguments bundle, optionally with
 * dividers, and reports a tapped row to a listener the caller sets. newInstance stores the title,
 * the array and the divider flag. initView builds the adapter that setListener and initData then
 * use, so both need initView to have run first. The highlight position and color are kept on the
 * dialog until the adapter exists and on both afterwards, so their setters work before or after
 * the views are built.
 */
package com.mivato.pub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.common.rcv.adapter.RcvSimpleAdapter;
import com.mivato.common.rcv.decoration.LinearDividerDecoration;
import com.mivato.common.rcv.listener.OnItemClickListener;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.pub.R;
import com.mivato.pub.base.WTDialogFragment;

import java.util.Arrays;

public class ListDialog extends WTDialogFragment {
    private static final String TITLE = "title";
    private static final String TEXT_ARR = "textArr";
    /**
     * Bundle key for the flag that adds row dividers; an absent key reads as false.
     */
    private static final String DIVIDER = "DIVIDER";

    private TextView mTvTitle;
    private RecyclerView mRcvText;

    private RcvTextAdapter mRcvTextAdapter;
    private OnItemClickListener<String> mOnItemClickListener;
    /**
     * Kept here until initView creates the adapter; -1 matches no adapter position, so by default
     * no row is highlighted.
     */
    private int mCurrentPosition = -1;
    /**
     * Opaque ARGB color int for the highlighted row, mirrored into the adapter's matching field.
     */
    private int mCurrentPositionTextColor = 0xff4c7eff;

    public static ListDialog newInstance(String title, String[] textArr) {
        return newInstance(title, textArr, false);
    }

    public static ListDialog newInstance(String title, String[] textArr, boolean divider) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putStringArray(TEXT_ARR, textArr);
        bundle.putBoolean(DIVIDER, divider);
        ListDialog listDialog = new ListDialog();
        listDialog.setArguments(bundle);
        return listDialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    public void initView() {
        mTvTitle = findViewByID(R.id.tv_title);
        mRcvText = findViewByID(R.id.rcv_text);
        mRcvText.setAdapter(mRcvTextAdapter = new RcvTextAdapter(getContext()));
        // Copies values that were set through the setters before the adapter existed.
        mRcvTextAdapter.mCurrentPosition = mCurrentPosition;
        mRcvTextAdapter.mCurrentPositionTextColor = mCurrentPositionTextColor;
    }

    @Override
    public void setListener() {
        mRcvTextAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onClick(BaseViewHolder baseViewHolder, String text, int position) {
                // With no listener the tap is ignored and the dialog stays open; otherwise the
                // caller is told first and the dialog then closes.
                if (mOnItemClickListener == null) return;
                mOnItemClickListener.onClick(baseViewHolder, text, position);
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, or further down without a string array, there is nothing to list, so
        // the dialog closes itself.
        if (bundle == null) {
            dismiss();
            return;
        }
        mTvTitle.setText(bundle.getString(TITLE));
        String[] textArr = bundle.getStringArray(TEXT_ARR);
        boolean divider = bundle.getBoolean(DIVIDER);
        if (textArr == null) {
            dismiss();
            return;
        }
        if (divider) {
            // Divider width is the px1 dimension converted to pixels.
            mRcvText.addItemDecoration(new LinearDividerDecoration.Builder().setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px1)).build());
        }
        // Arrays.asList wraps the array, so list positions equal array indexes, which is what
        // setCurrentPosition refers to.
        mRcvTextAdapter.setDataList(Arrays.asList(textArr));
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchored to the bottom edge, full width, with the height fitting the list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * May be called before the dialog shows; initView hands the value to the adapter it creates.
     */
    public ListDialog setCurrentPosition(int position) {
        mCurrentPosition = position;
        if (mRcvTextAdapter != null) mRcvTextAdapter.mCurrentPosition = position;
        return this;
    }

    /**
     * Stored, and if the adapter already exists, pushed into it, the same way as
     * setCurrentPosition.
     */
    public ListDialog setCurrentPositionTextColor(int currentPositionTextColor) {
        mCurrentPositionTextColor = currentPositionTextColor;
        if (mRcvTextAdapter != null) mRcvTextAdapter.mCurrentPositionTextColor = currentPositionTextColor;
        return this;
    }

    public ListDialog setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    private static final class RcvTextAdapter extends RcvSimpleAdapter<String> {
        private int mCurrentPosition = -1;
        private int mCurrentPositionTextColor = 0xff4c7eff;

        public RcvTextAdapter(Context context) {
            super(context, R.layout.item_rcv_text);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, String text, int position) {
            holder.setTvText(R.id.tv_text, text);
            // Example: after setCurrentPosition(2), row index 2 gets the highlight color and every
            // other row gets the text_color_ff2e2f33 resource color.
            holder.setTvTextColor(R.id.tv_text, (position == mCurrentPosition) ? mCurrentPositionTextColor : getContext().getResources().getColor(R.color.text_color_ff2e2f33));
        }
    }
}
