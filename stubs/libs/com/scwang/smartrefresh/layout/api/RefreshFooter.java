/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh.layout), which no
 * registry here serves: a view shown below the content while it is pulled up and loading more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** The layout has no more data to load (true) or has again (false); returns whether the footer shows it. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
