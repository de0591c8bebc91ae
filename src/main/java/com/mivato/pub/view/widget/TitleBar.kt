/*
 * Builds a title bar from XML attributes. The constructor reads the TitleBar styleable once and
 * passes the same TypedArray to six init methods. Each init method creates one child view, sets
 * its constraints, margins, padding, text or image and visibility, and adds it to this
 * ConstraintLayout. The left and right text and image views share per-side margin and padding
 * attributes, the centred title stretches between fixed side margins, and a thin line sits on the
 * bottom edge. The children are exposed as public fields so callers can change them after
 * construction.
 */
package com.mivato.pub.view.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mivato.pub.R

class TitleBar : ConstraintLayout {
    /**
     * Each child field is assigned by its init method while the constructor runs, so it is set
     * before any caller can reach the instance. tvLeft and ivLeft both pin to the parent's left
     * edge with the same margins and padding, so their visibility attributes decide which one
     * shows.
     */
    lateinit var tvLeft: TextView
    lateinit var ivLeft: ImageView
    lateinit var tvRight: TextView
    lateinit var ivRight: ImageView
    lateinit var tvTitle: TextView
    lateinit var viewBottomLine: View

    /**
     * Maps the integer read from a visibility attribute to a View constant by index: 0 is VISIBLE,
     * 1 is INVISIBLE and 2 is GONE. Only these three values are valid indices, and a missing
     * attribute reads as 0. As a property initializer it runs right after the super call and
     * before the constructor body, so it is ready when the init methods index it.
     */
    private val VISIBILITY_FLAGS = intArrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)

    /**
     * Each shorter constructor delegates with null attrs or 0 style values, so every creation path
     * runs the same four-argument body.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // With null attrs, every lookup below returns the default given at its call site.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        // The call order fixes the child order. Views added later draw above earlier ones, so the
        // title is drawn over the side views and the bottom line over everything where they
        // overlap.
        initTvLeft(context, typedArray)
        initIvLeft(context, typedArray)
        initTvRight(context, typedArray)
        initIvRight(context, typedArray)
        initTvTitle(context, typedArray)
        initViewBottomLine(context, typedArray)
        // Recycling has to come after all six init calls, because a recycled TypedArray can no
        // longer be read.
        typedArray.recycle()
    }
    private fun initTvLeft(context: Context, typedArray: TypedArray) {
        tvLeft = TextView(context)
        var layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.apply {
            // Constrained to the parent's left, top and bottom, so the view is vertically centred
            // at the left edge.
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            // Each margin takes the side-specific attribute, falls back to the shared
            // leftViewMargin, and then to 0. For example, leftViewMargin 10px with
            // leftViewMarginTop 4px gives left 10, top 4, right 10 and bottom 10.
            leftMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginLeft,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
            topMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginTop,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
            rightMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginRight,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
            bottomMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginBottom,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
        }
        tvLeft.layoutParams = layoutParams

        tvLeft.text = typedArray.getString(R.styleable.TitleBar_leftText)
        // getDimension already returns pixels, so the size is applied as PX to avoid scaling it a
        // second time; the default is the pixel size of R.dimen.px24.
        tvLeft.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
                R.styleable.TitleBar_leftTextSize,
                resources.getDimensionPixelSize(R.dimen.px24).toFloat()
            )
        )
        // The constant is the fallback color used when leftTextColor is not set.
        tvLeft.setTextColor(typedArray.getColor(R.styleable.TitleBar_leftTextColor, -0xcccccd))
        // Padding uses the same side, then shared, then 0 fallback as the margins. The side value
        // is read with getDimension and truncated by toInt, so 10.7px becomes 10, while the shared
        // fallback already arrives as a whole pixel size.
        var paddingLeft = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingLeft,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        var paddingTop = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingTop,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        var paddingRight = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingRight,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        var paddingBottom = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingBottom,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        tvLeft.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // Acts as a back control. The click finishes the host only when the view's context is
        // itself an Activity; with any other context the click does nothing.
        tvLeft.setOnClickListener {
            if (context is Activity) context.finish()
        }

        // The integer must be 0, 1 or 2 to index VISIBILITY_FLAGS; when the attribute is absent it
        // is 0 and the text stays visible.
        var visibility = typedArray.getInt(R.styleable.TitleBar_leftTextVisibility, 0)
        tvLeft.visibility = VISIBILITY_FLAGS[visibility]

        addView(tvLeft)
    }

    private fun initIvLeft(context: Context, typedArray: TypedArray) {
        ivLeft = ImageView(context)
        // Width and height come from leftImgWidth and leftImgHeight in pixels, falling back to
        // WRAP_CONTENT when not set.
        var layoutParams = LayoutParams(
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftImgWidth, LayoutParams.WRAP_CONTENT),
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftImgHeight, LayoutParams.WRAP_CONTENT)
        )
        layoutParams.apply {
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            // Reads the same leftView margin attributes as tvLeft, so the text and the image land
            // at the same spot.
            leftMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginLeft,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
            topMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginTop,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
            rightMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginRight,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
            bottomMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_leftViewMarginBottom,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewMargin, 0)
            )
        }
        ivLeft.layoutParams = layoutParams

        // Resource id 0 is passed when leftImgResource is absent.
        ivLeft.setImageResource(typedArray.getResourceId(R.styleable.TitleBar_leftImgResource, 0))
        var paddingLeft = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingLeft,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        var paddingTop = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingTop,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        var paddingRight = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingRight,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        var paddingBottom = typedArray.getDimension(
            R.styleable.TitleBar_leftViewPaddingBottom,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftViewPadding, 0).toFloat()
        ).toInt()
        ivLeft.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // Same finish-on-click behaviour as tvLeft, so either left view works as a back control.
        ivLeft.setOnClickListener {
            if (context is Activity) context.finish()
        }
        // Uses leftImgVisibility, separate from the text's flag, so the two left views can be
        // shown or hidden independently.
        var visibility = typedArray.getInt(R.styleable.TitleBar_leftImgVisibility, 0)
        ivLeft.visibility = VISIBILITY_FLAGS[visibility]

        addView(ivLeft)
    }

    private fun initTvTitle(context: Context, typedArray: TypedArray) {
        tvTitle = TextView(context)
        // Unlike the side views, the title's margins come from R.dimen.px80 and not from
        // attributes. Its width of 0 between both parent constraints makes it fill the span left
        // between those margins.
        var layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParams.apply {
            //避免tips过长 导致textview被父容器遮住 需要设置一下左右margin 单位px
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            leftMargin = resources.getDimensionPixelSize(R.dimen.px80)
            rightMargin = resources.getDimensionPixelSize(R.dimen.px80)
            //当左右id都有值的时候，控件的宽度设置为0dp(即"MATCH_CONSTRAINT")为match_parent
            //使用horizontalWeight参数就需要将horizontalWeight的宽或者高设置为0dp
            horizontalWeight = 1.0f
        }

        tvTitle.layoutParams = layoutParams

        // A missing titleText yields null, which leaves the title empty.
        typedArray.getString(R.styleable.TitleBar_titleText).let {
            tvTitle.text = it
        }
        // The size follows the same pixel rule as the side texts, defaulting to R.dimen.px30.
        tvTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
                R.styleable.TitleBar_titleTextSize,
                resources.getDimensionPixelSize(R.dimen.px30).toFloat()
            )
        )
        tvTitle.setTextColor(typedArray.getColor(R.styleable.TitleBar_titleTextColor, -0xcccccd))

        tvTitle.gravity = Gravity.CENTER
        // Single line, one max line and END ellipsizing together keep a long title on one row, cut
        // with an ellipsis at its right end.
        tvTitle.setSingleLine()
        tvTitle.maxLines = 1
        tvTitle.ellipsize = TextUtils.TruncateAt.END//结尾显示省略号

        addView(tvTitle)
    }

    private fun initTvRight(context: Context, typedArray: TypedArray) {
        tvRight = TextView(context)
        // Mirrors tvLeft on the right edge. It is constrained to the parent's right, top and
        // bottom, and each rightView margin attribute falls back to rightViewMargin and then to 0.
        var layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.apply {
            topToTop = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            leftMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginLeft,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
            topMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginTop,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
            rightMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginRight,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
            bottomMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginBottom,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
        }
        tvRight.layoutParams = layoutParams

        // Text, size (default R.dimen.px24) and color follow the same rules as tvLeft.
        tvRight.text = typedArray.getString(R.styleable.TitleBar_rightText)
        tvRight.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
                R.styleable.TitleBar_rightTextSize,
                resources.getDimensionPixelSize(R.dimen.px24).toFloat()
            )
        )
        tvRight.setTextColor(typedArray.getColor(R.styleable.TitleBar_rightTextColor, -0xcccccd))
        // Padding resolves the side attribute, then rightViewPadding, then 0, and the side value
        // is truncated to whole pixels.
        var paddingLeft = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingLeft,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        var paddingTop = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingTop,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        var paddingRight = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingRight,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        var paddingBottom = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingBottom,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        tvRight.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // No click listener is set on either right view; callers attach one through the public
        // field.
        var visibility = typedArray.getInt(R.styleable.TitleBar_rightTextVisibility, 0)
        tvRight.visibility = VISIBILITY_FLAGS[visibility]

        addView(tvRight)
    }

    private fun initIvRight(context: Context, typedArray: TypedArray) {
        ivRight = ImageView(context)
        // Size falls back to WRAP_CONTENT when rightImgWidth or rightImgHeight is absent.
        var layoutParams = LayoutParams(
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightImgWidth, LayoutParams.WRAP_CONTENT),
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightImgHeight, LayoutParams.WRAP_CONTENT)
        )
        layoutParams.apply {
            topToTop = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            // Shares the right margin and padding attributes with tvRight, so both sit at the same
            // place on the right edge.
            leftMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginLeft,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
            topMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginTop,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
            rightMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginRight,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
            bottomMargin = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_rightViewMarginBottom,
                typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewMargin, 0)
            )
        }
        ivRight.layoutParams = layoutParams

        ivRight.setImageResource(typedArray.getResourceId(R.styleable.TitleBar_rightImgResource, 0))
        var paddingLeft = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingLeft,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        var paddingTop = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingTop,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        var paddingRight = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingRight,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        var paddingBottom = typedArray.getDimension(
            R.styleable.TitleBar_rightViewPaddingBottom,
            typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightViewPadding, 0).toFloat()
        ).toInt()
        ivRight.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // Visibility comes from rightImgVisibility, separate from the right text's flag, and must
        // be 0 to 2.
        var visibility = typedArray.getInt(R.styleable.TitleBar_rightImgVisibility, 0)
        ivRight.visibility = VISIBILITY_FLAGS[visibility]
        addView(ivRight)
    }

    private fun initViewBottomLine(context: Context, typedArray: TypedArray) {
        viewBottomLine = View(context)
        // Full width and one R.dimen.px1 tall, so the line spans the bar's bottom edge.
        var layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.px1))
        layoutParams.apply {
            // 0 is the value of LayoutParams.PARENT_ID, so these pin the line to the parent's
            // left, right and bottom edges.
            leftToLeft = 0
            rightToRight = 0
            bottomToBottom = 0
        }
        viewBottomLine.layoutParams = layoutParams

        // The constant is the fallback color used when bottomLineColor is not set.
        viewBottomLine.setBackgroundColor(typedArray.getColor(R.styleable.TitleBar_bottomLineColor, 0xffededed.toInt()))
        // A value of 2 maps to GONE, which takes the line out of layout entirely instead of only
        // hiding it.
        var visibility = typedArray.getInt(R.styleable.TitleBar_bottomLineVisibility, 0)
        viewBottomLine.visibility = VISIBILITY_FLAGS[visibility]

        addView(viewBottomLine)
    }
}
