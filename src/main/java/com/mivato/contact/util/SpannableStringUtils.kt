/*
 * Builds a styled SpannableStringBuilder from a chain of text and image segments. Each appendStr
 * or appendImg call opens a new segment record, and the setter calls after it change only that
 * latest segment. Nothing is styled until create(), which walks the segments in order, appends
 * each one's text and applies spans over exactly that range. Images become a placeholder text run
 * covered by an ImageSpan subclass that centres the picture on the line.
 */
package com.mivato.contact.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.QuoteSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import com.mivato.common.util.device.AppUtil

import java.lang.ref.WeakReference

class SpannableStringUtils private constructor() {
    companion object {
        /**
         * Returns a new Builder on each call; the outer class has a private constructor and is
         * never instantiated itself.
         */
        fun getBuilder(): Builder {
            return Builder()
        }
    }

    class Builder {
        private val mBuilder by lazy { SpannableStringBuilder() }
        private val mSpannables by lazy { mutableListOf<Spannable>() }
        /**
         * Always points to the most recently appended segment; calling any setter before the first
         * appendStr or appendImg throws because this lateinit is still unset.
         */
        private lateinit var mSpannable: Spannable
        /**
         * With exclusive-exclusive spans, text inserted right at a segment's edge later does not
         * take on that segment's style.
         */
        private val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

        fun appendStr(text: CharSequence): Builder {
            mSpannable = Spannable()
            mSpannables.add(mSpannable)
            mSpannable.text = text
            return this
        }

        /**
         * Accepts a Drawable, a drawable resource id as an Int, or a Bitmap; any other type leaves
         * drawable null, so only the placeholder text is appended, with no image span.
         */
        fun appendImg(img: Any): Builder {
            mSpannable = Spannable()
            mSpannables.add(mSpannable)
            // Placeholder text that the image span is drawn over
            mSpannable.text = "占位符"
            val drawable = when (img) {
                is Drawable -> img
                is Int -> {
                    BitmapDrawable(
                        AppUtil.getApplication().resources,
                        BitmapFactory.decodeResource(AppUtil.getApplication().resources, img)
                    )
                }
                is Bitmap -> {
                    BitmapDrawable(AppUtil.getApplication().resources, img)
                }

                else -> null
            }
            // ImageSpan sizes and draws from the drawable's bounds, so they are set to its
            // intrinsic size here; otherwise the bounds would stay empty.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mSpannable.drawable = drawable
            return this
        }

        /**
         * A value of 0 is treated as unset by setSpan, so a fully transparent colour 0 adds no
         * span; the same holds for the background colour, quote colour and text size.
         */
        fun setForegroundColor(color: Int): Builder {
            mSpannable.foregroundColor = color
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            mSpannable.backgroundColor = color
            return this
        }

        fun setQuoteColor(color: Int): Builder {
            mSpannable.quoteColor = color
            return this
        }

        fun setTextSize(size: Int): Builder {
            mSpannable.textSize = size
            return this
        }

        fun setStrikethrough(): Builder {
            mSpannable.isStrikethrough = true
            return this
        }

        fun setUnderline(): Builder {
            mSpannable.isUnderline = true
            return this
        }

        fun setSuperscript(): Builder {
            mSpannable.isSuperscript = true
            return this
        }

        fun setSubscript(): Builder {
            mSpannable.isSubscript = true
            return this
        }

        fun setBold(): Builder {
            mSpannable.isBold = true
            return this
        }

        fun setItalic(): Builder {
            mSpannable.isItalic = true
            return this
        }

        /**
         * Sets LinkMovementMethod on the TextView because a ClickableSpan receives no touches
         * without it; pass the same TextView that will show the result.
         */
        fun setClickSpan(view: TextView, onclickListener: (View) -> Unit): Builder {
            view.movementMethod = LinkMovementMethod.getInstance()
            mSpannable.clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onclickListener(widget)
                    // After the listener has run, the press highlight is made transparent so the
                    // clicked text shows no tinted background.
                    if (widget is TextView) {
                        widget.highlightColor =
                            AppUtil.getApplication().getColor(android.R.color.transparent)
                    }
                }

                // super is not called, so the default link colour and underline are not applied
                // and the text keeps its other styling.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }


            return this
        }

        fun setUrl(url: String): Builder {
            mSpannable.url = url
            return this
        }

        fun create(): SpannableStringBuilder {
            setSpan()
            return mBuilder
        }

        /**
         * A plain holder for one segment's text and style options; an inner class, so each
         * instance is tied to its Builder.
         */
        private inner class Spannable {
            var text: CharSequence? = null
            var url: String? = null
            var backgroundColor = 0
            var foregroundColor = 0
            var quoteColor = 0
            var textSize = 0
            var isStrikethrough = false
            var isUnderline = false
            var isSuperscript = false
            var isSubscript = false
            var isBold = false
            var isItalic = false
            var clickSpan: ClickableSpan? = null
            var drawable: Drawable? = null
        }

        private fun setSpan() {
            mSpannables.forEach {
                // Null or empty text is skipped, together with every style set on that segment.
                if (it.text != null && it.text != "") {
                    // Ranges are cumulative: appending "ab" and then "cde" gives the first segment
                    // 0..2 and the second 2..5.
                    val start = mBuilder.length
                    mBuilder.append(it.text)
                    val end = mBuilder.length
                    if (it.clickSpan != null) {
                        mBuilder.setSpan(it.clickSpan, start, end, flag)
                    }
                    if (it.foregroundColor != 0) {
                        mBuilder.setSpan(ForegroundColorSpan(it.foregroundColor), start, end, flag)
                    }
                    if (it.backgroundColor != 0) {
                        mBuilder.setSpan(BackgroundColorSpan(it.backgroundColor), start, end, flag)
                    }
                    if (it.quoteColor != 0) {
                        // QuoteSpan is a paragraph style and is set here with flags 0 rather than
                        // the shared exclusive flag.
                        mBuilder.setSpan(QuoteSpan(it.quoteColor), start, end, 0)
                    }
                    if (it.isStrikethrough) {
                        mBuilder.setSpan(StrikethroughSpan(), start, end, flag)
                    }
                    if (it.isUnderline) {
                        mBuilder.setSpan(UnderlineSpan(), start, end, flag)
                    }
                    if (it.isSuperscript) {
                        mBuilder.setSpan(SuperscriptSpan(), start, end, flag)
                    }
                    if (it.isSubscript) {
                        mBuilder.setSpan(SubscriptSpan(), start, end, flag)
                    }
                    if (it.isBold) {
                        mBuilder.setSpan(StyleSpan(Typeface.BOLD), start, end, flag)
                    }
                    if (it.isItalic) {
                        mBuilder.setSpan(StyleSpan(Typeface.ITALIC), start, end, flag)
                    }
                    if (it.drawable != null) {
                        // The span is drawn in place of the placeholder characters, which is why
                        // appendImg gives the segment text.
                        mBuilder.setSpan(ImageSpanCentre(it.drawable!!), start, end, flag)
                    }
                    if (it.url != null) {
                        mBuilder.setSpan(URLSpan(it.url), start, end, flag)
                    }
                    if (it.textSize != 0) {
                        mBuilder.setSpan(AbsoluteSizeSpan(it.textSize), start, end, flag)
                    }
                }
            }
        }

        // ImageSpan that draws its drawable vertically centred on the text line
        private class ImageSpanCentre : ImageSpan {


            constructor(drawable: Drawable) : super(drawable)
            constructor(context: Context, resourceId: Int) : super(context, resourceId)
            constructor(context: Context, bitmap: Bitmap) : super(context, bitmap)
            constructor(context: Context, uri: Uri) : super(context, uri)

            override fun draw(
                canvas: Canvas,
                text: CharSequence,
                start: Int,
                end: Int,
                x: Float,
                top: Int,
                y: Int,
                bottom: Int,
                paint: Paint
            ) {
                val b = cachedDrawable
                canvas.save()
                val fm = paint.fontMetricsInt
                // Centres the image between the font's ascent and descent around baseline y. For
                // example, y=40, ascent=-30, descent=8 gives (48+10)/2=29; with bounds.bottom=20
                // the image top is 29-10=19, so its centre sits at 29.
                val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
                // Translating by x and transY lets the drawable draw at its own bounds origin; the
                // save/restore pair undoes this shift for later drawing.
                canvas.translate(x, transY.toFloat())
                b.draw(canvas)
                canvas.restore()
            }

            private var mDrawableRef: WeakReference<Drawable>? = null

            /**
             * Returns the drawable through a weak reference so repeated draws reuse it. If the
             * reference is unset or cleared, it fetches the drawable from ImageSpan again and
             * caches a new reference.
             */
            private val cachedDrawable: Drawable
                get() {
                    val wr = mDrawableRef
                    var d: Drawable? = if (wr != null) wr.get() else null
                    if (d == null) {
                        d = drawable
                        mDrawableRef = WeakReference(d)
                    }
                    return d!!
                }
        }
    }

}
