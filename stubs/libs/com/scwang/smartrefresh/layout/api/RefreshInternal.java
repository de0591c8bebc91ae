/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshInternal (com.scwang.smartrefresh.layout), which no
 * registry here serves: what a header or footer view is told by the layout. Only getView() must be
 * implemented.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /** The view the layout shows above (header) or below (footer) its content. */
    View getView();

    /**
     * The content has been pulled or is sliding: offset pixels of the height that starts a refresh or
     * load, so percent is offset / height (1 or more means release starts it).
     */
    default void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    /** A refresh or load has started. */
    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** The refresh or load has finished; returns how many milliseconds to stay shown before sliding away. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
