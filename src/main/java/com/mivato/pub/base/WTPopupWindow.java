/*
 * Base popup that sizes itself to its own layout and leaves view setup to subclasses until it is
 * shown. The constructor inflates the layout from initLayoutId(), measures it to fix the window
 * size, and sets a transparent background, focus and outside touch. Each show override runs
 * initView(), setListener() and initData(), in that order, before handing off to PopupWindow, so
 * these hooks run again on every show. The fluent setters return this so calls can be chained.
 */
package com.mivato.pub.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

public abstract class WTPopupWindow extends PopupWindow {

    public WTPopupWindow(Context context) {
        super(context);
        // initLayoutId() runs during construction, before subclass fields are initialized, so it
        // must return a value that needs no subclass state.
        View contentView = View.inflate(context, initLayoutId(), null);
        setContentView(contentView);
        // A measure spec of 0 means MeasureSpec.UNSPECIFIED, so the view reports its natural size,
        // and that size then fixes the popup's width and height.
        contentView.measure(0, 0);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        backgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        focusable(true);
        outsideTouchable(true);
    }

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    @Override
    public void showAsDropDown(View anchor) {
        initView();
        setListener();
        initData();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        initView();
        setListener();
        initData();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        initView();
        setListener();
        initData();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        initView();
        setListener();
        initData();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Searches only the inflated content view, and the generic return type lets callers assign the
     * result without a cast.
     */
    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    protected Context getContext() {
        return getContentView().getContext();
    }

    public WTPopupWindow backgroundDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
        return this;
    }

    public WTPopupWindow focusable(boolean focusable) {
        setFocusable(focusable);
        return this;
    }

    public WTPopupWindow outsideTouchable(boolean outsideTouchable) {
        setOutsideTouchable(outsideTouchable);
        return this;
    }

    public WTPopupWindow onDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }
}
