/*
 * Stand-in for ethanhua Skeleton's RecyclerViewSkeletonScreen (com.ethanhua.skeleton), which no
 * registry here serves: while shown, the list holds count copies of the placeholder layout instead
 * of its adapter's items; hide() gives it back its adapter. The placeholders are still (the shimmer,
 * its angle, colour and duration are accepted and not drawn).
 */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen {
    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<?> mActualAdapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mSkeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        int count = builder.mCount;
        int layoutId = builder.mLayoutId;
        mSkeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    private void show() {
        mRecyclerView.setAdapter(mSkeletonAdapter);
    }

    public void hide() {
        if (mRecyclerView.getAdapter() == mSkeletonAdapter) {
            mRecyclerView.setAdapter(mActualAdapter);
        }
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter<?> mActualAdapter;
        private int mCount = 10;
        private int mLayoutId;

        Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            mActualAdapter = recyclerView.getAdapter();
        }

        /** The list's own adapter, given back on hide(). */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public Builder count(int count) {
            mCount = count;
            return this;
        }

        public Builder color(int colorRes) {
            return this;
        }

        public Builder duration(int duration) {
            return this;
        }

        /** The placeholder item layout. */
        public Builder load(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
