/*
 * Stand-in for ethanhua Skeleton's ViewSkeletonScreen (com.ethanhua.skeleton), which no registry here
 * serves: while shown, the placeholder layout takes the view's place in its parent (same position and
 * layout params); hide() puts the view back. The shimmer is accepted and not drawn.
 */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen {
    private final View mView;
    private final int mLayoutId;
    private View mSkeleton;

    private ViewSkeletonScreen(Builder builder) {
        mView = builder.mView;
        mLayoutId = builder.mLayoutId;
    }

    private void show() {
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent == null) {
            return;
        }
        mSkeleton = LayoutInflater.from(mView.getContext()).inflate(mLayoutId, parent, false);
        swap(mView, mSkeleton);
    }

    public void hide() {
        if (mSkeleton != null && mSkeleton.getParent() != null) {
            swap(mSkeleton, mView);
        }
    }

    private static void swap(View out, View in) {
        ViewGroup parent = (ViewGroup) out.getParent();
        int index = parent.indexOfChild(out);
        ViewGroup.LayoutParams params = out.getLayoutParams();
        parent.removeView(out);
        parent.addView(in, index, params);
    }

    public static class Builder {
        private final View mView;
        private int mLayoutId;

        Builder(View view) {
            mView = view;
        }

        public Builder shimmer(boolean shimmer) {
            return this;
        }

        /** The placeholder layout. */
        public Builder load(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
