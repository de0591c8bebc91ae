package com.mivato.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.adapter.RcvMultipleAdapter;
import com.mivato.common.rcv.itemview.BaseItemView;
import com.mivato.common.rcv.itemview.EmptyItemView;
import com.mivato.common.rcv.itemview.FooterItemView;
import com.mivato.common.rcv.itemview.HeaderItemView;
import com.mivato.common.rcv.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Rows of a multi-type list: headers, then the data by item type, then footers; without data one empty row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcvMultipleAdapterTest {

    static class TextItemView extends BaseItemView<String> {
        TextItemView(Context context, RcvBaseAdapter<Object> adapter) {
            super(context, android.R.layout.simple_list_item_1, adapter);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, String itemData, int position) {
        }
    }

    static class NumberItemView extends BaseItemView<Integer> {
        NumberItemView(Context context, RcvBaseAdapter<Object> adapter) {
            super(context, android.R.layout.simple_list_item_1, adapter);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, Integer itemData, int position) {
        }
    }

    @Test
    public void rowsFollowRegistrationAndItemType() {
        Context context = RuntimeEnvironment.getApplication();
        RcvMultipleAdapter adapter = new RcvMultipleAdapter(context);
        int layout = android.R.layout.simple_list_item_1;
        adapter.addItemView(new EmptyItemView(context, layout, adapter));   // type 0
        adapter.addItemView(new HeaderItemView(context, layout, adapter));  // type 1
        adapter.addItemView(new TextItemView(context, adapter));            // type 2
        adapter.addItemView(new NumberItemView(context, adapter));          // type 3
        adapter.addItemView(new FooterItemView(context, layout, adapter));  // type 4

        adapter.setDataList(new ArrayList<>());
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));

        adapter.setDataList(new ArrayList<>(Arrays.asList("a", 7, "b")));
        assertEquals(5, adapter.getItemCount());
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = adapter.getItemViewType(i);
        org.junit.Assert.assertArrayEquals(new int[] {1, 2, 3, 2, 4}, types);
    }
}
