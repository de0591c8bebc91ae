/*
 * Maps each position to a registered ItemView. The position is turned into a data item by skipping
 * the header rows, and the first ItemView that claims that item and position returns its
 * registration index as the view type. That index later picks the layout to inflate and the
 * ItemView that binds the row, while the base class wires the row click with the same item. The
 * base per-row bindViewHolder stays empty because all binding goes through the ItemViews.
 */
package com.mivato.common.rcv.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mivato.common.rcv.itemview.BaseItemView;
import com.mivato.common.rcv.itemview.EmptyItemView;
import com.mivato.common.rcv.itemview.FooterItemView;
import com.mivato.common.rcv.itemview.HeaderItemView;
import com.mivato.common.rcv.itemview.SkeletonItemView;
import com.mivato.common.rcv.viewholder.BaseViewHolder;

/**
 * 多布局 Adapter：每个 ItemView 一种布局，按注册顺序取第一个 isForViewType 为 true 的
 * ItemView。数据之前是头部 ItemView，之后是底部 ItemView；没有数据时只有一行空布局
 * （或每个骨架屏 ItemView 一行），不显示头部和底部。
 */
public class RcvMultipleAdapter extends RcvBaseAdapter<Object> {
    /**
     * Keyed by view type, which is the registration index, so iteration follows registration order.
     */
    private final SparseArray<BaseItemView> mItemViewSparseArray = new SparseArray<>();

    public RcvMultipleAdapter(Context context) {
        super(context);
    }

    public void addItemView(BaseItemView<?> itemView) {
        // Using the current size as the key gives the keys 0, 1, 2 and so on. Nothing here removes
        // ItemViews, so a key always equals its registration index.
        mItemViewSparseArray.put(mItemViewSparseArray.size(), itemView);
    }

    public SparseArray<BaseItemView> getItemViewSparseArray() {
        return mItemViewSparseArray;
    }

    private int countOf(Class<?> clazz) {
        int count = 0;
        for (int i = 0; i < mItemViewSparseArray.size(); i++) {
            if (clazz.isInstance(mItemViewSparseArray.valueAt(i))) count++;
        }
        return count;
    }

    public int getSkeletonItemViewCount() {
        return countOf(SkeletonItemView.class);
    }

    @Override
    public int getItemCount() {
        if (getDataSize() == 0) {
            // Example: with no data, one EmptyItemView plus three SkeletonItemViews give 1 row,
            // and three skeletons alone give 3 rows. These ItemViews see a null item, so their
            // isForViewType must accept null.
            return countOf(EmptyItemView.class) > 0 ? 1 : getSkeletonItemViewCount();
        }
        // Example: 1 header, 10 items and 2 footers give 13 rows. Position 0 is the header,
        // positions 1 to 10 are the items, and positions 11 and 12 are the footers.
        return countOf(HeaderItemView.class) + getDataSize() + countOf(FooterItemView.class);
    }

    private Object getItem(int position) {
        // Header, footer, empty and skeleton positions all yield null, so the ItemViews for those
        // rows must decide from the position alone.
        int index = position - countOf(HeaderItemView.class);
        return index >= 0 && index < getDataSize() ? getDataList().get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        for (int i = 0; i < mItemViewSparseArray.size(); i++) {
            if (mItemViewSparseArray.valueAt(i).isForViewType(item, position)) {
                return mItemViewSparseArray.keyAt(i);
            }
        }
        // Each row that can appear needs some ItemView that claims it; otherwise the list throws
        // here during layout.
        throw new IllegalStateException("no ItemView for position " + position + ": " + item);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(mItemViewSparseArray.get(viewType).getLayoutId(), parent, false);
        return new BaseViewHolder(getContext(), view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object item = getItem(position);
        // getItemViewType() on the holder is the type chosen for this position, so the ItemView
        // that claimed the row also binds it. The raw BaseItemView type lets the Object item pass
        // without a cast.
        mItemViewSparseArray.get(holder.getItemViewType()).bindViewHolder(holder, item, position);
        bindItemClick(holder, item);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object itemData, int position) {
    }
}
