/*
 * Draws a crop-frame overlay: a translucent black layer over the whole view with a hole cut out,
 * either a circle or a square depending on the clip type. setmHorizontalPadding derives the hole
 * size from the screen width, so the hole has zero size until it is called. onDraw works in an
 * offscreen layer where a DST_OUT paint erases the hole before white strokes outline it. In square
 * mode it also adds a fan of faint arcs and thick corner marks, all placed by getClipRect.
 */
package com.mivato.pub.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 截图框
 */

public class ClipView extends View {

    /*截图框边框宽度*/
    private int clipBorderWidth;
    //圆形截图时使用
    //边框半径
    private int clipRadiusWidth;
    //矩形截图时使用
    //正方形边长
    private int clipWidth;
    /**
     * In rectangle mode this is the left and right inset of the erased hole, while its top and
     * bottom come from clipWidth.
     */
    private float mHorizontalPadding;

    private Paint paint = new Paint();
    private Paint borderPaint = new Paint();

    private Paint cornerPaint = new Paint();
    private Paint wtPaint = new Paint();
    private ClipType clipType = ClipType.CIRCLE;//默认为圆形

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // clipBorderWidth is still 0 here, so this is a hairline stroke until setClipBorderWidth
        // runs.
        borderPaint.setStrokeWidth(clipBorderWidth);
        borderPaint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both paints are rebuilt on every draw so they follow the current clipBorderWidth.
        initCornerPaint();
        initWTPaint();

        //这里使用离屏缓存
        //用一个全屏矩形作为目标图，裁剪形状作为原图，利用xfermode属性，可绘制出保留目标图与原图重叠部分之外的区域
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Fills the offscreen layer, not the view, so the erase below cuts only this overlay and
        // not what lies beneath the view.
        canvas.drawColor(Color.parseColor("#cc000000"));
        // With DST_OUT, each shape drawn with this paint removes the layer's pixels where it
        // covers them, leaving a transparent hole.
        paint.setXfermode(xfermode);
        if (clipType == ClipType.CIRCLE) {
            //绘制圆形
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, clipRadiusWidth, paint);
            // borderPaint has no xfermode, so this stroke paints white over the hole's edge
            // instead of erasing.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, clipRadiusWidth, borderPaint);
        } else if (clipType == ClipType.RECTANGLE) {
            //绘制矩形
            canvas.drawRect(mHorizontalPadding, getHeight() / 2 - clipWidth / 2, getWidth() - mHorizontalPadding, getHeight() / 2 + clipWidth / 2, paint);
            // The rect is centred with side 2*clipRadiusWidth. With screen 1080 and padding 40,
            // the side is 1000, and on a 1080-wide view it spans 40..1040, matching the erased
            // rectangle.
            Rect rect = getClipRect();
            drawWTCircle(canvas, rect);
            drawRectangle(canvas, rect);
            drawCorners(canvas, rect);
        }
        // Restoring composites the layer, hole and strokes onto the view canvas.
        canvas.restore();
    }

    /**
     * 画正方形
     */
    private void drawRectangle(Canvas canvas, Rect rect) {
        Path path = new Path();
        RectF rectF = new RectF();
        rectF.left = rect.left;
        rectF.top = rect.top;
        rectF.right = rect.right;
        rectF.bottom = rect.bottom;
        path.addRect(rectF, Path.Direction.CW);
        canvas.drawPath(path, borderPaint);
    }

    private void initWTPaint() {
        wtPaint.setStyle(Paint.Style.STROKE);
        wtPaint.setColor(Color.WHITE);
        wtPaint.setStrokeWidth(clipBorderWidth);
        wtPaint.setAntiAlias(true);
    }

    private void initCornerPaint() {
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(clipBorderWidth * 4);
        cornerPaint.setAntiAlias(true);
    }

    /**
     * 从四个角上画一组弧线
     */
    private void drawWTCircle(Canvas canvas, Rect rect) {
        // rect.width() / 2 is integer division before the float conversion. A 1000-wide rect gives
        // curX 500, so each loop adds 501 curves.
        float curX = rect.width() / 2;
        float curY = rect.height() / 2;

        Path topLeftPath = new Path();
        // Each pass adds one quadratic curve, controlled by the corner, from a point on the top
        // edge to a point on the left edge. Moving both ends toward the corner step by step builds
        // a fan of arcs.
        for (int i = 0; i <= curX; i++) {
            topLeftPath.moveTo(rect.left + curX - i, rect.top);
            topLeftPath.quadTo(rect.left, rect.top, rect.left, rect.top + curY - i);
        }
        Path topRightPath = new Path();
        for (int i = 0; i <= curX; i++) {
            topRightPath.moveTo(rect.left + curX + i, rect.top);
            topRightPath.quadTo(rect.right, rect.top, rect.right, rect.top + curY - i);
        }

        Path bottomLeftPath = new Path();
        for (int i = 0; i <= curX; i++) {
            bottomLeftPath.moveTo(rect.left, rect.top + curY + i);
            bottomLeftPath.quadTo(rect.left, rect.bottom, rect.left + curX - i, rect.bottom);
        }

        Path bottomRightPath = new Path();
        for (int i = 0; i <= curX; i++) {
            bottomRightPath.moveTo(rect.right, rect.top + curY + i);
            bottomRightPath.quadTo(rect.right, rect.bottom, rect.left + curX + i, rect.bottom);
        }

        Path path = new Path();
        path.addPath(topLeftPath);
        path.addPath(topRightPath);
        path.addPath(bottomLeftPath);
        path.addPath(bottomRightPath);
        // This overrides the white set in initWTPaint, giving a translucent white for the arcs.
        wtPaint.setColor(Color.parseColor("#6DFFFFFF"));
        canvas.drawPath(path, wtPaint);
    }

    /**
     * 画四个角
     */
    private void drawCorners(Canvas canvas, Rect rect) {
        // 获取画笔宽度
        float w = borderPaint != null ? borderPaint.getStrokeWidth() : 0;
        float ww = cornerPaint.getStrokeWidth();
        // The corner stroke is four times the border stroke. With w 2, ww is 8 and offset is 3, so
        // the thick line spans left-1..left+7 and shares the border's outer edge at left-1.
        float offset = (ww - w) / 2;
        // In the same example halfWidth is 7, so each mark runs 67 pixels from its corner.
        float halfWidth = ww / 2 + offset;

        // Length in pixels. It is unboxed for the float arithmetic in each drawLine call.
        Long cornerLength = 60l;

        //左上
        canvas.drawLine(rect.left + offset, rect.top, rect.left + offset, rect.top + cornerLength + halfWidth, cornerPaint);
        canvas.drawLine(rect.left, rect.top + offset, rect.left + cornerLength + halfWidth, rect.top + offset, cornerPaint);
        //右上
        canvas.drawLine(rect.right - offset, rect.top, rect.right - offset, rect.top + cornerLength + halfWidth, cornerPaint);
        canvas.drawLine(rect.right, rect.top + offset, rect.right - cornerLength - halfWidth, rect.top + offset, cornerPaint);
        //左下
        canvas.drawLine(rect.left + offset, rect.bottom, rect.left + offset, rect.bottom - cornerLength - halfWidth, cornerPaint);
        canvas.drawLine(rect.left, rect.bottom - offset, rect.left + cornerLength + halfWidth, rect.bottom - offset, cornerPaint);
        //右下
        canvas.drawLine(rect.right - offset, rect.bottom, rect.right - offset, rect.bottom - cornerLength - halfWidth, cornerPaint);
        canvas.drawLine(rect.right, rect.bottom - offset, rect.right - cornerLength - halfWidth, rect.bottom - offset, cornerPaint);
    }

    /**
     * 获取要裁剪的区域
     */
    public Rect getClipRect() {
        Rect rect = new Rect();
        // The same square bounds the circle, whose radius is clipRadiusWidth around the view
        // centre.
        rect.left = getWidth() / 2 - clipRadiusWidth;
        rect.right = getWidth() / 2 + clipRadiusWidth;
        rect.top = getHeight() / 2 - clipRadiusWidth;
        rect.bottom = getHeight() / 2 + clipRadiusWidth;
        return rect;
    }

    /**
     * 设置截图边框宽度
     */
    public void setClipBorderWidth(int clipBorderWidth) {
        this.clipBorderWidth = clipBorderWidth;
        borderPaint.setStrokeWidth(clipBorderWidth);
        invalidate();//每次修改后通知view更新界面
    }

    /**
     * 设置水平边距，并据此计算截图框大小
     */
    public void setmHorizontalPadding(float padding) {
        mHorizontalPadding = padding;
        // The cast applies to the whole difference before the integer halving, so screen 1080 and
        // padding 40 give 500.
        clipRadiusWidth = (int) (getScreenWidth(getContext()) - mHorizontalPadding * 2) / 2;
        // The method does not call invalidate, so the new size only shows on the next draw.
        clipWidth = 2 * clipRadiusWidth;
    }

    /**
     * Returns the default display's width in pixels, not the view's width.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 设置截图框类型
     *
     * @param clipType CIRCLE， RECTANGLE
     */
    public void setClipType(ClipType clipType) {
        // Without invalidate, the new shape appears only at the next redraw.
        this.clipType = clipType;
    }

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    /**
     * Assigned once in the constructor and applied to paint at each draw.
     */
    private Xfermode xfermode;
}
