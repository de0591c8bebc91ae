/*
 * Shows a bottom popup with a non-cyclic wheel for picking sex and hands the chosen wheel index to
 * a listener. Callers set it up with setDefault and setOnSelectListener before it is shown.
 * onCreate wires the cancel and confirm buttons, then builds the wheel at the stored default
 * index.
 */
package com.mivato.me.selector.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import com.mivato.me.R
import com.mivato.me.selector.adapter.SexWheelAdapter
import com.mivato.me.view.widget.wheelview.view.WheelView
import com.lxj.xpopup.core.BottomPopupView

class SexPickerPop(context: Context) : BottomPopupView(context) {
    /**
     * Starting wheel index; it is read only in initWheelView during onCreate, so setDefault has no
     * visible effect once the popup has been created.
     */
    private var type: Int = 0
    private var wheelView: WheelView? = null

    private var onSelectListener: ((type:Int) -> Unit)? = null

    fun setOnSelectListener(listener: (type:Int) -> Unit): SexPickerPop {
        onSelectListener = listener
        return this
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // The listener gets the wheel's current index, not a label; the popup closes whether
            // or not a listener was set.
            wheelView?.currentItem?.let {
                onSelectListener?.invoke(it)
            }
            dismiss()
        }
        initWheelView()
    }

    override fun getImplLayoutId(): Int {
        return R.layout._xpopup_ext_sex_picker
    }

    private fun initWheelView() {
        wheelView = findViewById<View>(R.id.wheelView) as WheelView
        val sexWheelAdapter = SexWheelAdapter()
        wheelView?.apply {
            adapter = sexWheelAdapter
            // This value is overwritten a few lines below, so only the later divider color stays.
            dividerColor = 0
            setLineSpacingMultiplier(3f)
            setTextColorOut(-5986128)
            setTextColorCenter(-10841861)
            dividerColor = Color.parseColor("#ffededed")
            setDividerWidth(1)
            dividerType = WheelView.DividerType.FILL
            isCyclic = false
            currentItem = type
        }
    }

    fun setDefault(type:Int): SexPickerPop {
        this.type = type
        return this
    }


}
