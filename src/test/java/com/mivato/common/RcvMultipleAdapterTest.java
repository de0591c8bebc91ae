/*
 * Robolectric tests for the multi-type list adapter and the grid divider decoration. The first
 * test registers five item views and checks the rows the adapter derives. With an empty data list
 * there is only the empty row. With data there is one header row, one row per item with its type
 * chosen by the item's class, and one footer row. The second test lays out a two-column grid of
 * four 100 px cells in a 400 by 400 RecyclerView, records each rectangle the decoration paints,
 * and requires that none of them overlap a cell.
 */
package com.mivato.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.adapter.RcvMultipleAdapter;
import com.mivato.common.rcv.decoration.GridDividerDecoration;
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
import java.util.List;

/**
 * Rows of a multi-type list: headers, then the data by item type, then footers; without data one
 * empty row. A grid's dividers paint only the space they reserve around the cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcvMultipleAdapterTest {

    /**
     * Item view for String data. Binding does nothing because the test only reads row types.
     */
    static class TextItemView extends BaseItemView<String> {
        TextItemView(Context context, RcvBaseAdapter<Object> adapter) {
            super(context, android.R.layout.simple_list_item_1, adapter);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, String itemData, int position) {
        }
    }

    /**
     * Item view for Integer data, so a mixed list shows whether the adapter tells the two classes
     * apart.
     */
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
        // Types are numbered by registration order, so the order of the calls below fixes every
        // expected type in the asserts.
        RcvMultipleAdapter adapter = new RcvMultipleAdapter(context);
        int layout = android.R.layout.simple_list_item_1;
        adapter.addItemView(new EmptyItemView(context, layout, adapter));   // type 0
        adapter.addItemView(new HeaderItemView(context, layout, adapter));  // type 1
        adapter.addItemView(new TextItemView(context, adapter));            // type 2
        adapter.addItemView(new NumberItemView(context, adapter));          // type 3
        adapter.addItemView(new FooterItemView(context, layout, adapter));  // type 4

        adapter.setDataList(new ArrayList<>());
        // With no data there is exactly one row, the empty view, and no header or footer row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));

        adapter.setDataList(new ArrayList<>(Arrays.asList("a", 7, "b")));
        // Three data rows plus one header and one footer make 5 rows.
        assertEquals(5, adapter.getItemCount());
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = adapter.getItemViewType(i);
        // Trace: row 0 is the header (1), "a" is a String (2), 7 is an Integer (3), "b" is a
        // String (2), and row 4 is the footer (4).
        org.junit.Assert.assertArrayEquals(new int[] {1, 2, 3, 2, 4}, types);
    }

    @Test
    public void gridDividersWithoutOffsetsPaintNothingOverTheCells() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 2));
        // Each cell is a plain view 100 px tall at full column width; the grid places 2 cells per
        // row.
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        // 20 px column and row dividers in red. Because cell bounds are read after layout, every
        // strip painted must fall in space outside the cells.
        GridDividerDecoration dividers = new GridDividerDecoration.Builder().setColumnWidth(20).setRowWidth(20).setColor(Color.RED).build();
        grid.addItemDecoration(dividers);
        // An exact 400 by 400 measure and layout give the four cells real bounds before any
        // drawing, each at most 200 px wide.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 400);
        List<RectF> painted = new ArrayList<>();
        // This Canvas records each drawRect call instead of drawing, so the test sees exactly the
        // rectangles the decoration paints. Other draw calls are not recorded.
        dividers.onDrawOver(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                painted.add(new RectF(left, top, right, bottom));
            }
        }, grid, new RecyclerView.State());

        // All four cells must be laid out; otherwise the overlap check would pass on fewer cells.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            for (RectF rect : painted) {
                // RectF.intersects is true only for overlap with positive area, so a strip that
                // only touches a cell's edge still passes.
                assertFalse(rect.toString(), RectF.intersects(rect, new RectF(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom())));
            }
        }
    }
}
