/*
 * Describes one kind of row for the multi-layout adapter: it holds the layout to inflate and the
 * owning adapter, and it binds items of type T. By default it claims a row by comparing the item's
 * runtime class with the T written in its class declaration.
 */
package com.mivato.common.rcv.itemview;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 多布局 Adapter 的一种 Item：布局、是否用于某条数据、数据绑定
 */
public abstract class BaseItemView<T> {
    private final Context mContext;
    @LayoutRes
    private final int mLayoutId;
    private final RcvBaseAdapter<Object> mRcvBaseAdapter;

    public BaseItemView(Context context, @LayoutRes int layoutId, RcvBaseAdapter<Object> rcvBaseAdapter) {
        mContext = context;
        mLayoutId = layoutId;
        mRcvBaseAdapter = rcvBaseAdapter;
    }

    public Context getContext() {
        return mContext;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public RcvBaseAdapter<Object> getRcvBaseAdapter() {
        return mRcvBaseAdapter;
    }

    /**
     * By default an ItemView is for the items whose class is exactly its type argument T.
     */
    public boolean isForViewType(Object item, int position) {
        if (item == null) return false;
        Class<?> clazz = getClass();
        // Climbs to the class that directly extends BaseItemView, because only that declaration
        // carries T. A subclass of a subclass still resolves the same T.
        while (clazz != null && clazz.getSuperclass() != BaseItemView.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) return false;
        Type type = clazz.getGenericSuperclass();
        // A raw declaration has no type argument. A T left as a type variable never equals a
        // class. Either way the default claims nothing, and the subclass must override this
        // method.
        if (!(type instanceof ParameterizedType)) return false;
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A parameterized T such as Map<K, V> is reduced to its raw class. An item of a subtype
        // such as HashMap still fails the exact comparison below.
        if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
        return arg == item.getClass();
    }

    public abstract void bindViewHolder(BaseViewHolder holder, T itemData, int position);
}
