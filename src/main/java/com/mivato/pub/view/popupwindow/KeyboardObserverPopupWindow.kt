/*
 * An invisible, zero-width, full-height popup that watches the soft keyboard. A global layout
 * listener on its content view measures the keyboard height from changes in the window's visible
 * frame and calls onOpen or onClose on the registered listener. The popup has to be shown on a
 * view that is attached to a window before any callbacks can arrive. When it is added as an
 * observer to a Lifecycle, it dismisses itself on ON_DESTROY.
 */
package com.mivato.pub.view.popupwindow

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.mivato.common.util.device.ScreenUtil

class KeyboardObserverPopupWindow(context: Context) : PopupWindow(), LifecycleObserver {
    @JvmField
    var onKeyboardStateChangedListener: OnKeyboardStateChangedListener? = null

    init {
        val view = View(context)
        contentView = view
        // With zero width and full height, the window can be resized vertically by the keyboard
        // while taking no horizontal space.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置软键盘弹出模式
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Together with ADJUST_RESIZE, this makes the window shrink when the input method appears,
        // so the visible frame's bottom moves up.
        inputMethodMode = INPUT_METHOD_NEEDED
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var rootViewHeight = 0
            private var keyboardHeight = 0
            override fun onGlobalLayout() {
                val rect = Rect()
                //获取根视图在窗口的可视区域
                view.getWindowVisibleDisplayFrame(rect)
                //获取根视图在窗口不可视区域的高度(被遮挡的高度)
                if (rootViewHeight == 0) {
                    // The first bottom seen is kept as the baseline that later layouts are
                    // compared against.
                    rootViewHeight = rect.bottom
                }
                // The keyboard height is the distance between the baseline and the current bottom,
                // e.g. 2000 - 1200 = 800; when the distance is 0 this sets keyboardHeight to 0.
                if (keyboardHeight == 0 || keyboardHeight != rootViewHeight - rect.bottom) keyboardHeight = rootViewHeight - rect.bottom
                //软键盘最多占屏幕一半
                if (keyboardHeight > ScreenUtil.getScreenRealHeight(context) / 2) {
                    // E.g. with a real screen height of 2400, a height of 1300 exceeds 1200 and
                    // becomes 650.
                    keyboardHeight /= 2
                }
                if (rootViewHeight - rect.bottom == 0) {
                    // keyboardHeight is 0 on this branch.
                    onKeyboardStateChangedListener?.onClose(keyboardHeight)
                } else {
                    onKeyboardStateChangedListener?.onOpen(keyboardHeight)
                }
            }
        })
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        // The drop-down offsets and gravity are ignored, so the popup is placed at 0,0 like
        // show().
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
    }

    fun show(parent: View?) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
    }


    fun setOnKeyboardStateChangedListener(onKeyboardStateChangedListener: OnKeyboardStateChangedListener): KeyboardObserverPopupWindow {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener
        // Returns this so calls can be chained.
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        dismiss()
    }

    interface OnKeyboardStateChangedListener {
        fun onOpen(keyboardHeight: Int)
        fun onClose(keyboardHeight: Int)
    }
}
