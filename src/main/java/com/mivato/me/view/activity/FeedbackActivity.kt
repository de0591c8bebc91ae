/*
 * Runs a feedback screen that gathers a description, up to four picked images and a contact
 * string, then passes them to the presenter and reacts to its success or failure callbacks. Picked
 * images come back through a picker callback into the adapter, whose footer acts as an add tile:
 * it is removed once the count reaches the limit and added again after a delete. Text changes
 * refresh the counter and the submit button's state. A layout listener on the scroll view hides or
 * shows the submit button when the view height changes sharply.
 */
package com.mivato.me.view.activity

import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.common.ActivityManager
import com.mivato.me.R
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IFeedBackContract
import com.mivato.me.databinding.ActivityFeedbackBinding
import com.mivato.me.presenter.FeedBackPresenter
import com.mivato.me.view.widget.HorizontalItemDecoration
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.EditTextLengthFilter
import com.mivato.pub.util.ToastUtil

class FeedbackActivity :
    WTActivity2<IFeedBackContract.IView, FeedBackPresenter, ActivityFeedbackBinding>(),
    IFeedBackContract.IView {
    /**
     * Holds the picked images; its data list is also what gets submitted and passed to the detail
     * screen.
     */
    private val reportPhotoAdapter: ReportPhotoAdapter by lazy { ReportPhotoAdapter() }
    private val MAX_SEL_COUNT = 4
    /**
     * One lazily inflated instance is added and removed as needed, so the click listener set on it
     * in setListener stays attached across re-adds.
     */
    private val reportFootView by lazy {
        layoutInflater.inflate(
            R.layout.item_report_empty_me,
            null
        )
    }

    override fun initView() {
        viewBinding.rvReportPhotoList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.rvReportPhotoList.adapter = reportPhotoAdapter
        viewBinding.rvReportPhotoList.addItemDecoration(HorizontalItemDecoration(10, this))
        // The contact field gets EditTextLengthFilter(30) as its only input filter, replacing any
        // filters set by the layout.
        val arrayOfInputFilters = arrayOf<InputFilter>(EditTextLengthFilter(30))
        findViewById<EditText>(R.id.et_contact_text_edit).filters = arrayOfInputFilters
        reportPhotoAdapter.addFooterView(reportFootView)
    }

    override fun setListener() {
        val etReportTextEdit = viewBinding.etReportTextEdit
        // Uses the TextView extension below; the changed text is ignored and the counter and
        // button state are reread from the field.
        etReportTextEdit.addTextChangedListener {
            checkBtnStartEnabled()
        }
        reportFootView.clickWithTrigger {
            // The current image count goes to the picker, and the callback appends whatever it
            // returns; for example, 3 images plus 1 picked shows "4/4" and removes the footer.
            PickGraphicActivity.start(
                getContext(),
                reportPhotoAdapter.data.size
            ) { pictureBeans: ArrayList<GraphicBean> ->
                reportPhotoAdapter.data.addAll(pictureBeans)
                viewBinding.tvReportPhotoNumber.text =
                    "${reportPhotoAdapter.data.size}/${MAX_SEL_COUNT}"
                if (reportPhotoAdapter.data.size >= MAX_SEL_COUNT) reportPhotoAdapter.removeAllFooterView()
                reportPhotoAdapter.notifyDataSetChanged()
            }
        }
        reportPhotoAdapter.addChildClickViewIds(R.id.iv_img_delete)
        // Deleting an image drops it by position and updates the counter; for example, going from
        // 4 to 3 images shows "3/4" and restores the footer, since none was attached.
        reportPhotoAdapter.setOnItemChildClickListener { adapter, _, position ->
            adapter.data.removeAt(position)
            viewBinding.tvReportPhotoNumber.text =
                "${reportPhotoAdapter.data.size}/${MAX_SEL_COUNT}"
            if (!adapter.hasFooterLayout() && adapter.data.size < MAX_SEL_COUNT) reportPhotoAdapter.addFooterView(
                reportFootView
            )
            adapter.notifyDataSetChanged()
        }
        // Opens the detail screen with the whole list and the tapped index, through the adapter's
        // debounced click.
        reportPhotoAdapter.setOnItemClickWithTrigger { adapter, _, position ->
            ReportImgDetailActivity.start(
                getContext(), adapter.data as ArrayList<GraphicBean>, position
            )
        }
        // The loading UI shown here is hidden only by sendFeedBackSuccess or sendFeedBackFailure.
        viewBinding.tvReportSubmit.clickWithTrigger {
            showLoadingUI()
            presenter?.sendFeedBack(
                viewBinding.etReportTextEdit.text.toString(),
                reportPhotoAdapter.data,
                viewBinding.etContactTextEdit.text.toString()
            )
        }
        // Focusing the description hides submit; it returns only when the layout listener below
        // sees the view grow.
        viewBinding.etReportTextEdit.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) viewBinding.tvReportSubmit.visibility = View.GONE
        }
        // A shrink of more than 100 px while the contact
        // field has focus scrolls and hides submit, and a growth of more than 100 px shows it
        // again. A zero bottom, as on the first layout, is ignored.
        viewBinding.svFeedback.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > 100 && viewBinding.etContactTextEdit.hasFocus()) {
                //如果高度变小就向上滚动
                scrollToBottom(getActivity().window.decorView, view)
                viewBinding.tvReportSubmit.visibility = View.GONE
                Log.i("TAG", "123: ")
            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > 100) {
                Log.i("TAG", "456: ")
                viewBinding.tvReportSubmit.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Posting defers the scroll to a later main-thread pass. The offset is the decor height minus
     * the scroll view height: a 2000 px decor and a 1400 px view scroll to 600, while a negative
     * offset scrolls to 0.
     */
    private fun scrollToBottom(decorView: View?, scroll: View?) {
        Handler().post {
            if (scroll == null || decorView == null) {
                return@post
            }
            val offset: Int = decorView.measuredHeight - scroll.height
            if (offset < 0) {
                scroll.scrollTo(0, 0)
            } else {
                scroll.scrollTo(0, offset)
            }
        }
    }

    /**
     * The counter shows the length over 400, for example "12/400"; submit is enabled and selected
     * only while the description is not empty.
     */
    private fun checkBtnStartEnabled() {
        val string = viewBinding.etReportTextEdit.text.toString()
        viewBinding.tvReportTextNumber.text = string.length.toString() + "/400"
        viewBinding.tvReportSubmit.isEnabled = string.isNotEmpty()
        viewBinding.tvReportSubmit.isSelected = string.isNotEmpty()
    }


    override fun initData() = Unit

    /**
     * 文字输入框监听添加的辅助方法
     *
     * @param block 文字变化时的回调
     */
    private fun TextView.addTextChangedListener(block: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only onTextChanged forwards; a null sequence arrives as the string "null"
                // through Kotlin's nullable toString.
                block.invoke(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Skips everything if already finishing; otherwise it closes this screen and any top
     * UserSettingActivity, then shows a toast.
     */
    override fun sendFeedBackSuccess() {
        if (this@FeedbackActivity.isFinishing) return
        hideLoadingUI()
        this@FeedbackActivity.finish()
        ActivityManager.getTopActivity(UserSettingActivity::class.java)?.finish()
        ToastUtil.show("提交成功")

    }

    /**
     * The exception is not inspected; the screen stays open with loading hidden, so submit can be
     * pressed again.
     */
    override fun sendFeedBackFailure(e: Exception?) {
        Log.i("TAG", "sendFeedBackFailure: ")
        ToastUtil.show("提交失败")
        hideLoadingUI()
    }


    /**
     * Each image is loaded from its bean's data with Glide, center-cropped and given 12 px rounded
     * corners.
     */
    private class ReportPhotoAdapter :
        BaseQuickAdapter<GraphicBean, BaseViewHolder>(R.layout.item_report_upload_me) {
        override fun convert(holder: BaseViewHolder, item: GraphicBean) {
            Glide.with(context).load(item.data).transform(
                CenterCrop(),
                RoundedCorners(12)
            )
                .into(holder.getView<ImageView>(R.id.iv_item_report_upload))
        }

        /**
         * In the listener lambda, this is the adapter, so hash matches after the first click. That
         * first click always fires, and later ones fire only after more than delayTime ms: clicks
         * at 0, 500 and 1200 ms with the default 1000 fire, skip, fire.
         */
        var hash = 0
        var lastClickTime = 0L
        fun setOnItemClickWithTrigger(
            delayTime: Long = 1000,
            clickAction: (BaseQuickAdapter<*, *>, View, Int) -> Unit,
        ) {
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                if (this.hashCode() != hash) {
                    hash = this.hashCode()
                    lastClickTime = System.currentTimeMillis()
                    clickAction(adapter, view, position)
                } else {
                    if (System.currentTimeMillis() - lastClickTime > delayTime) {
                        lastClickTime = System.currentTimeMillis()
                        clickAction(adapter, view, position)
                    }
                }
            }
        }
    }


}
