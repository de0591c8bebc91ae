/*
 * A SmartRefresh load-more footer made of a progress spinner and a status line, centered with
 * vertical padding. The refresh layout drives it. While the user drags, onMoving switches the
 * prompt between pull and release. When loading begins, onStartAnimator shows the spinner, and
 * onFinish hides it and shows the outcome. The mNoMoreData flag, set through setNoMoreData, holds
 * the text at the no-more-data message so that none of the later callbacks overwrite it.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载底部：加载中显示进度，没有更多数据时提示
 */
public class MivatoFooterView extends LinearLayout implements RefreshFooter {
    private final ProgressBar mProgressBar;
    private final TextView mTvState;
    /**
     * Read by onMoving, onStartAnimator and onFinish: while it is true, the prompt changes and the
     * spinner are skipped.
     */
    private boolean mNoMoreData;

    public MivatoFooterView(Context context) {
        this(context, null);
    }

    public MivatoFooterView(Context context, AttributeSet attrs) {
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
        mTvState.setText("上拉加载更多");
        addView(mTvState);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging && !mNoMoreData) {
            // At percent 1 or more the release prompt shows; below it, for example at 0.6, the
            // pull prompt comes back.
            mTvState.setText(percent >= 1f ? "释放立即加载" : "上拉加载更多");
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mNoMoreData) return;
        mProgressBar.setVisibility(View.VISIBLE);
        mTvState.setText("正在加载…");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgressBar.setVisibility(View.GONE);
        if (!mNoMoreData) mTvState.setText(success ? "加载完成" : "加载失败");
        // The returned 300 is the delay in milliseconds before the layout closes the footer, so
        // the result text stays on screen for that long.
        return 300;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgressBar.setVisibility(View.GONE);
        mTvState.setText(noMoreData ? "没有更多了" : "上拉加载更多");
        // Returning true tells the layout that this footer shows the no-more-data state itself.
        return true;
    }
}
