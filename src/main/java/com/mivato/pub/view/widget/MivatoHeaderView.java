/*
 * A SmartRefresh pull-to-refresh header made of a progress spinner, hidden at first, and a status
 * line, centered with vertical padding from dimension resources. While the user drags, onMoving
 * switches the prompt from pull to release once percent reaches 1. When refreshing begins,
 * onStartAnimator shows the spinner. onFinish hides it and shows success or failure. No state is
 * kept between calls; each callback sets the text directly.
 */
package com.mivato.pub.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivato.pub.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新头部：提示文字随下拉距离变化，刷新中显示进度
 */
public class MivatoHeaderView extends LinearLayout implements RefreshHeader {
    private final ProgressBar mProgressBar;
    private final TextView mTvState;

    public MivatoHeaderView(Context context) {
        this(context, null);
    }

    public MivatoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.px24);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.px32);
        addView(mProgressBar, new LayoutParams(size, size));
        mTvState = new TextView(context);
        mTvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_ffbbbbbb));
        mTvState.setText("下拉刷新");
        addView(mTvState);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only moves made by the user's finger change the text. Moves from the layout's own
        // animation, where isDragging is false, leave the current text as it is.
        if (isDragging) {
            mTvState.setText(percent >= 1f ? "释放立即刷新" : "下拉刷新");
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvState.setText("正在刷新…");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgressBar.setVisibility(View.GONE);
        mTvState.setText(success ? "刷新完成" : "刷新失败");
        // The layout waits 300 ms before closing the header, so the result text stays visible for
        // that long.
        return 300;
    }
}
