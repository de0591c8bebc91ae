/*
 * A RecyclerView adapter for one layout. Every row is inflated from the layout id given at
 * construction, and binding hands the row's item to the subclass's bindViewHolder. When a click
 * listener is set, each bind also installs a row click handler that reports the holder, the item
 * and the row's position at click time. The item count follows the data list, and a null list
 * counts as empty.
 */
package com.mivato.common.rcv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.common.rcv.listener.OnItemClickListener;
import com.mivato.common.rcv.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recyclerview Adapter 基类：持有数据列表，单一布局时由 layoutId 创建 ViewHolder
 */
public abstract class RcvBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context mContext;
    @LayoutRes
    private final int mLayoutId;
    /**
     * The list given to setDataList is kept as is (not copied), so callers may change it and
     * notify. It starts empty, since callers add to it and read its size before setting one.
     */
    private List<T> mDataList = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public RcvBaseAdapter(Context context, @LayoutRes int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public RcvBaseAdapter(Context context) {
        // With layout id 0 the base onCreateViewHolder cannot inflate anything, so this
        // constructor is for subclasses that override it, as the multi-layout adapter does.
        this(context, 0);
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(List<T> dataList) {
        // The list may be null: getDataSize then reports 0, and addDataList starts a new list.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the data list (making one when there is none).
     */
    public void addDataList(List<T> dataList) {
        if (dataList == null) return;
        if (mDataList == null) mDataList = new ArrayList<>();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    protected int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        // Positions past the data, such as header or footer rows that a subclass adds to the
        // count, are bound with a null item.
        final T itemData = position < getDataSize() ? mDataList.get(position) : null;
        bindViewHolder(holder, itemData, position);
        bindItemClick(holder, itemData);
    }

    protected void bindItemClick(final BaseViewHolder holder, final T itemData) {
        if (mOnItemClickListener == null) return;
        // A new click handler is set on each bind, so a recycled row view reports the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The item is the one captured at bind time, while the position is read at
                    // click time so it follows later moves. The position is -1
                    // (RecyclerView.NO_POSITION) while the row is being removed.
                    mOnItemClickListener.onClick(holder, itemData, holder.getAdapterPosition());
                }
            }
        });
    }

    public abstract void bindViewHolder(BaseViewHolder holder, T itemData, int position);
}
