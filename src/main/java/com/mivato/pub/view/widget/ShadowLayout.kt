/*
 * Wraps its children in a rounded card with a drop shadow, which is drawn as a bitmap background.
 * The init block turns the styled attributes into per-corner radius arrays, a side bitmask, and
 * padding that reserves shadowWidth on each flagged side. onSizeChanged then renders the card and
 * its shadow into a bitmap of the view's size. dispatchDraw clips the children to the same inset
 * rounded rectangle, so their corners match the card. Both drawing steps compute that rectangle
 * separately from shadowPosition and shadowWidth, so a change to one must be mirrored in the
 * other.
 */
package com.mivato.pub.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mivato.pub.R

class ShadowLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inset in pixels kept free for the shadow on each side named in shadowPosition; it defaults
     * to the px10 dimension resource.
     */
    private var shadowWidth: Int = 0
    /**
     * Used both as the card fill and as the shadow color.
     */
    private var color: Int = 0

    /**
     * dx and dy shift the shadow horizontally and vertically, in pixels, through setShadowLayer.
     */
    private var dx: Int = 0
    private var dy: Int = 0

    /**
     * Bitmask of LEFT, TOP, RIGHT and BOTTOM. Each set flag insets that side by shadowWidth for
     * the padding, the clip and the drawn card.
     */
    private var shadowPosition: Int = 0

    companion object {
        private const val LEFT: Int = 0x0001
        private const val TOP: Int = 0x0010
        private const val RIGHT: Int = 0x0100
        private const val BOTTOM: Int = 0x1000
        /**
         * Each side flag uses its own bit, so ALL is 0x1111 and any combination can be tested with
         * and.
         */
        private const val ALL: Int = LEFT or TOP or RIGHT or BOTTOM
    }

    /**
     * Holds eight radii as x/y pairs per corner. Only the largest entry is used, as the shadow
     * blur radius, so the order of the pairs has no effect.
     */
    private val shadowRadiusArr: FloatArray
    /**
     * Holds eight radii as x/y pairs in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. Both the clip and the drawn card use it.
     */
    private val layoutRadiusArr: FloatArray

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    init {
        shadowRadiusArr = FloatArray(8)
        layoutRadiusArr = FloatArray(8)
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout)
        shadowWidth =
            ta.getDimensionPixelSize(
                R.styleable.ShadowLayout_shadowWidth,
                resources.getDimensionPixelOffset(R.dimen.px10)
            )
        color = ta.getColor(R.styleable.ShadowLayout_color, 0x80808080.toInt())
        dx =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_dx, 0)
        dy =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_dy, 0)
        val shadowRadius = ta.getDimensionPixelSize(R.styleable.ShadowLayout_shadowRadius, 0)
        val shadowLtRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_shadowLtRadius, shadowRadius)
        val shadowRtRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_shadowRtRadius, shadowRadius)
        val shadowLbRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_shadowLbRadius, shadowRadius)
        val shadowRbRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_shadowRbRadius, shadowRadius)
        shadowRadiusArr[0] = shadowLtRadius.toFloat()
        shadowRadiusArr[1] = shadowLtRadius.toFloat()
        shadowRadiusArr[2] = shadowRtRadius.toFloat()
        shadowRadiusArr[3] = shadowRtRadius.toFloat()
        shadowRadiusArr[4] = shadowLbRadius.toFloat()
        shadowRadiusArr[5] = shadowLbRadius.toFloat()
        shadowRadiusArr[6] = shadowRbRadius.toFloat()
        shadowRadiusArr[7] = shadowRbRadius.toFloat()

        //布局圆角
        val layoutRadius = ta.getDimensionPixelSize(R.styleable.ShadowLayout_layoutRadius, 0)
        val layoutLtRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_layoutLtRadius, layoutRadius)
        val layoutRtRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_layoutRtRadius, layoutRadius)
        val layoutLbRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_layoutLbRadius, layoutRadius)
        val layoutRbRadius =
            ta.getDimensionPixelSize(R.styleable.ShadowLayout_layoutRbRadius, layoutRadius)
        // Bottom-right fills indexes 4-5 and bottom-left fills 6-7, following the clockwise corner
        // order that addRoundRect expects.
        layoutRadiusArr[0] = layoutLtRadius.toFloat()
        layoutRadiusArr[1] = layoutLtRadius.toFloat()
        layoutRadiusArr[2] = layoutRtRadius.toFloat()
        layoutRadiusArr[3] = layoutRtRadius.toFloat()
        layoutRadiusArr[4] = layoutRbRadius.toFloat()
        layoutRadiusArr[5] = layoutRbRadius.toFloat()
        layoutRadiusArr[6] = layoutLbRadius.toFloat()
        layoutRadiusArr[7] = layoutLbRadius.toFloat()

        shadowPosition =
            ta.getInt(R.styleable.ShadowLayout_shadowPosition, ALL)
        ta.recycle()

        // Padding keeps children out of the shadow margin; unflagged sides get none, so content
        // reaches that edge.
        setPadding(
            if (shadowPosition and LEFT == LEFT) shadowWidth else 0,
            if (shadowPosition and TOP == TOP) shadowWidth else 0,
            if (shadowPosition and RIGHT == RIGHT) shadowWidth else 0,
            if (shadowPosition and BOTTOM == BOTTOM) shadowWidth else 0
        )
    }

    private val mPath = Path()
    override fun dispatchDraw(canvas: Canvas) {
        // Example: a 200 x 100 view with shadowWidth 10 and ALL gives the rectangle (10, 10, 190,
        // 90).
        val rectF = RectF(0F, 0F, width.toFloat(), height.toFloat())
        if (shadowPosition and LEFT == LEFT) {
            rectF.left = shadowWidth.toFloat()
        }
        if (shadowPosition and TOP == TOP) {
            rectF.top = shadowWidth.toFloat()
        }
        if (shadowPosition and RIGHT == RIGHT) {
            rectF.right = (width - shadowWidth).toFloat()
        }
        if (shadowPosition and BOTTOM == BOTTOM) {
            rectF.bottom = (height - shadowWidth).toFloat()
        }
        mPath.reset()
        mPath.addRoundRect(rectF, layoutRadiusArr, Path.Direction.CW)
        // Clipping before super.dispatchDraw makes every child draw only inside the rounded card.
        canvas.clipPath(mPath)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A bitmap needs a positive size, so a zero-size layout keeps its previous background.
        // Each later size change builds a fresh bitmap.
        if (w > 0 && h > 0) {
            background = BitmapDrawable(resources, createShadowBitmap())
        }
    }

    /**
     * 生成带阴影的背景位图，阴影半径取各角阴影圆角的最大值
     */
    private fun createShadowBitmap(): Bitmap {
        // Example: corner radii of 4, 8, 0 and 12 yield a blur radius of 12.
        var shadowRadius = 0f
        for (index in shadowRadiusArr.indices) {
            if (shadowRadius < shadowRadiusArr[index]) {
                shadowRadius = shadowRadiusArr[index]
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val path = Path()
        // The shadow layer draws a blurred copy of the path, offset by dx and dy, around the card.
        // It shows only where the inset leaves room inside the bitmap.
        paint.setShadowLayer(
            shadowRadius,
            dx.toFloat(),
            dy.toFloat(), color
        )
        paint.isAntiAlias = true
        paint.color = color
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (shadowPosition and LEFT == LEFT) {
            rectF.left = shadowWidth.toFloat()
        }
        if (shadowPosition and TOP == TOP) {
            rectF.top = shadowWidth.toFloat()
        }
        if (shadowPosition and RIGHT == RIGHT) {
            rectF.right = (width - shadowWidth).toFloat()
        }
        if (shadowPosition and BOTTOM == BOTTOM) {
            rectF.bottom = (height - shadowWidth).toFloat()
        }
        path.addRoundRect(rectF, layoutRadiusArr, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return bitmap
    }
}
