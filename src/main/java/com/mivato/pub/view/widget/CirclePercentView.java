/*
 * Draws a square progress ring. It paints a filled background disc, a background ring, and a
 * gradient arc that starts at 12 o'clock and sweeps mCurrentValue/mMaxValue of 360 degrees. A
 * single centred label is chosen by whether the value is 0, between 0 and max, or exactly max.
 * autoStartDuration drives progress by animating 0..max linearly and asking a listener for the
 * middle text each frame. autoStartProgress sets the value and text by hand. Most setters only
 * store their value, which shows at the next redraw.
 */
package com.mivato.pub.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mivato.pub.R;
import com.mivato.pub.WTApp;

/**
 * 百分比自定义View
 * 0   0-最大值 最大值
 * start  midway   end
 */
public class CirclePercentView extends View {
    /**
     * One paint is reconfigured in order for the fill, the ring and the arc on every draw.
     */
    private Paint mCirclePaint;
    private Paint mTextPaint;
    /**
     * This must be non-zero, because drawCircle and autoStartDuration divide by it.
     */
    private int mMaxValue = 100;       //值的总长度
    private int mCurrentValue = 0;     //当前的值
    /**
     * The stroke width in pixels, which also sets how far the ring is inset from the view edge.
     */
    private int mCircleWidth = 4;      //圆环的宽度
    private int mBgStrokeColor = Color.LTGRAY; //圆环背景线色
    private int mBgFillColor = Color.TRANSPARENT;    //背景填充色
    //圆环渐变颜色
    private int[] mColorArray = {Color.parseColor("#2773FF"),
            Color.parseColor("#27C0D2"),
            Color.parseColor("#40C66E")};

    private String mStartText;//开始文字
    /**
     * Default text sizes are read from the application instance while the view is being
     * constructed.
     */
    private int mStartTextSize = WTApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px18);
    private String mMidwayText; //中间文字
    private int mMidwayTextSize = WTApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px18);

    private String mEndText;//结束文字
    private int mEndTextSize = WTApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px18);

    private int mStartTextColor = Color.RED;
    private int mMidwayTextColor = Color.RED;
    private int mEndTextColor = Color.RED;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //画笔1
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
        mCirclePaint.setStrokeWidth(mCircleWidth);//圆环宽度
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);//圆环两端圆头
        //画笔2
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is made square, using the smallest of the screen and spec sizes. Example: a
        // 1080x1920 screen with a 300x500 spec measures as 300x300.
        int liveWidth = getResources().getDisplayMetrics().widthPixels;
        int liveHeight = getResources().getDisplayMetrics().heightPixels;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        //取得最小值的赋值给宽高
        liveWidth = Math.min(liveWidth, specWidth);
        liveHeight = Math.min(liveHeight, specHeight);
        setMeasuredDimension(Math.min(liveWidth, liveHeight), Math.min(liveWidth, liveHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;
        // The stroke is centred on the path, so the radius is inset by half the stroke to keep the
        // ring inside the view. Example: width 300 and stroke 4 give center 150 and radius 148.
        int innerR = center - mCircleWidth / 2;
        drawCircle(canvas, center, innerR);
        // Values below 0 or above mMaxValue match no branch, so no text is drawn.
        if (mCurrentValue == 0) {
            drawText(canvas, center, mStartTextSize, mStartTextColor, mStartText);
        } else if (mCurrentValue > 0 && mCurrentValue < mMaxValue) {
            drawText(canvas, center, mMidwayTextSize, mMidwayTextColor, mMidwayText);
        } else if (mMaxValue == mCurrentValue) {
            drawText(canvas, center, mEndTextSize, mEndTextColor, mEndText);
        }
    }

    /**
     * 绘制圆
     *
     * @param canvas
     * @param center
     * @param innerR
     */
    private void drawCircle(Canvas canvas, int center, int innerR) {
        //绘制空心填充背景
        mCirclePaint.setShader(null);//清除Shader
        // The shader left over from the previous frame's arc would override the colour, so it is
        // cleared before the fill.
        mCirclePaint.setColor(mBgFillColor);//背景填充色
        mCirclePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center, center, innerR, mCirclePaint);//画圆
        //绘制空心背景
        mCirclePaint.setColor(mBgStrokeColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);//空心
        canvas.drawCircle(center, center, innerR, mCirclePaint);//画圆
        //绘制空心进度值
        LinearGradient shader = new LinearGradient(
                mCircleWidth, mCircleWidth,
                getMeasuredWidth() - mCircleWidth,
                getMeasuredHeight() - mCircleWidth,
                mColorArray, null,
                Shader.TileMode.MIRROR);//渐变
        mCirclePaint.setShader(shader);
        // Example: value 25 with max 100 gives a 90 degree sweep, and start angle -90 begins that
        // sweep at the top.
        float sweepAngle = mCurrentValue * 360f / mMaxValue * 1f;
        RectF oval = new RectF(center - innerR, center - innerR,
                center + innerR, center + innerR);
        canvas.drawArc(oval, -90, sweepAngle, false, mCirclePaint);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     * @param center
     * @param fontSize
     * @param color
     * @param text
     */
    private void drawText(Canvas canvas, int center, int fontSize, int color, String text) {
        if (text == null || "".equals(text)) {
            return;
        }
        mTextPaint.setTextSize(fontSize);
        mTextPaint.setColor(color);
        mTextPaint.setStrokeWidth(0);
        Rect r = new Rect();//创建一个空的矩形
        mTextPaint.getTextBounds(text, 0, text.length(), r);//得到包围该文字的矩形
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // The baseline is placed so the font's top-to-bottom box is centred on center. Example:
        // top -20, bottom 6 and center 150 give a baseline of 157.
        int baseline = (fontMetrics.bottom - fontMetrics.top) / 2 +
                center - fontMetrics.bottom;
        canvas.drawText(text, center, baseline, mTextPaint);
    }

    //设置最大进度
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    //自动播放动画
    public void autoStartDuration(int duration, final OnProgressListener onProgressListener) {
        // Each frame sets mCurrentValue directly, replacing any value set earlier.
        final ValueAnimator animator = ValueAnimator.ofInt(0, mMaxValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurrentValue = (Integer) valueAnimator.getAnimatedValue();
                //时间动画，以最大动画值为标准  单位变成秒
                String remainingSeconds = "" + (duration - duration * mCurrentValue /
                        mMaxValue + 999) / 1000;
                if (onProgressListener != null) {
                    String text = onProgressListener.onPercent(remainingSeconds);
                    // A null or empty reply keeps the previous middle text.
                    if (text != null && !"".equals(text)) {
                        mMidwayText = text;
                    }
                    // ofInt finishes exactly on mMaxValue, so onComplete runs on the final frame,
                    // and only when a listener was given.
                    if (mMaxValue == mCurrentValue) {
                        //完成动画
                        onProgressListener.onComplete();
                        animator.cancel();
                        animator.clone();
                    }
                }
                // postInvalidate is used so the redraw request works from whichever thread
                // delivers the update.
                postInvalidate();
            }
        });
        // mCurrentValue keeps its earlier value during the 500 ms start delay.
        animator.setStartDelay(500);//播放之后0.5秒
        animator.setInterpolator(new LinearInterpolator());//插值器
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 手动刷新进度
     *
     * @param currentValue 当前进度
     * @param percentText  进度文字
     */
    public void autoStartProgress(int currentValue, String percentText) {
        // The value is not clamped, so anything above mMaxValue draws past a full circle with no
        // label.
        mCurrentValue = currentValue;
        mMidwayText = percentText;
        postInvalidate();
    }

    //设置开始进度
    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
    }

    //设置圆环的宽度
    public void setCircleWidth(int circleWidth) {
        // The stroke width is also pushed into the paint here, because drawCircle never resets it.
        mCircleWidth = circleWidth;
        mCirclePaint.setStrokeWidth(mCircleWidth);//圆环宽度
    }

    //设置背景边框线条色
    public void setBgStrokeColor(int bgStrokeColor) {
        mBgStrokeColor = bgStrokeColor;
    }

    //设置背景填充色
    public void setBgFillColor(int bgFillColor) {
        mBgFillColor = bgFillColor;
    }

    //设置圆环渐变线条色
    public void setColorArray(int... colorArray) {
        // The array goes straight to LinearGradient with null positions on each draw, so it needs
        // at least two colours.
        this.mColorArray = colorArray;
    }

    //设置开始文字
    public void setStartText(String startText) {
        // This is the only setter that requests a redraw itself.
        mStartText = startText;
        invalidate();
    }

    //设置中间文字
    public void setMidwayText(String midwayText) {
        mMidwayText = midwayText;
    }

    //设置结束文字
    public void setEndText(String endText) {
        mEndText = endText;
    }

    //设置开始文字大小
    public void setStartTextSize(int startTextSize) {
        mStartTextSize = startTextSize;
    }

    //设置中间文字大小
    public void setMidwayTextSize(int midwayTextSize) {
        mMidwayTextSize = midwayTextSize;
    }

    //设置结束文字大小
    public void setEndTextSize(int EndTextSize) {
        mEndTextSize = EndTextSize;
    }

    //设置开始文字颜色
    public void setStartTextColor(int startTextColor) {
        mStartTextColor = startTextColor;
    }

    //设置中间文字颜色
    public void setMidwayTextColor(int midwayTextColor) {
        mMidwayTextColor = midwayTextColor;
    }

    //设置结束文字颜色
    public void setEndTextColor(int endTextColor) {
        mEndTextColor = endTextColor;
    }

    /**
     * onPercent receives the remaining whole seconds as a string and returns the middle label.
     * onComplete runs once the animation reaches the maximum.
     */
    public interface OnProgressListener {
        String onPercent(String percent);

        void onComplete();
    }
}
