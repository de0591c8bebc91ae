/*
 * Lets the user report another user by choosing one reason from a fixed list and sending it
 * through the IM SDK request manager. The adapter draws each reason and reads selectList to
 * highlight the chosen row. The click listener keeps that list at exactly one entry. Submitting
 * sends From, To and Description headers: the logged-in id, the target userId and the chosen
 * reason. On success it closes this screen and opens ReportSucceedActivity; on failure it shows a
 * toast.
 */
package com.mivato.contact.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage
import com.brilerix.ticommon.timessage.TiResponse
import java.util.AbstractMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description 举报界面
 */
class ReportActivity : WTMVVMActivity<AbsMVVMViewModel>() {

    private val ivReportBack by lazy { findViewById<ImageView>(R.id.iv_report_back) }
    private val rvReportTypeList by lazy { findViewById<RecyclerView>(R.id.rv_report_type_list) }
    private val tvReportSubmit by lazy { findViewById<TextView>(R.id.tv_report_submit) }

    /**
     * Reason labels shown as rows; the chosen row's text is the exact value sent as the
     * Description header.
     */
    private val reportType = mutableListOf("垃圾广告","违法信息","造谣传谣","色情低俗","侮辱谩骂","冒充他人")
    /**
     * Holds the single chosen reason; rows are highlighted by membership here and submit reads
     * index 0, so it must not be empty.
     */
    internal var selectList: MutableList<String> = mutableListOf()
    /**
     * Target user id read from the extra that start puts in; falls back to 0 when the extra is
     * absent.
     */
    internal val userId by lazy { intent.getLongExtra(USER_ID, 0) }

    private val reportPhotoAdapter by lazy {
        ReportPhotoAdapter()
    }
    override fun initLayout(): Int? = R.layout.activity_report
    override fun initStatusBarColor(): Int? = ContextCompat.getColor(mContext, R.color.bg_color_ffffffff)

    override fun initStatusBarDark(): Boolean? = true

    override fun initView() {
        rvReportTypeList.adapter = reportPhotoAdapter
        tvReportSubmit.isSelected = true
        // Preselects the first reason so that submitting without tapping any row still has a
        // Description to send.
        selectList.add(reportType[0])
    }

    override fun initData() {
        reportPhotoAdapter.setList(reportType)
    }

    override fun initListener() {
        ivReportBack.clickWithTrigger {
            finish()
        }
        reportPhotoAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = reportPhotoAdapter.getItem(position)
            // Tapping the row that is already chosen does nothing, so a reason can be changed but
            // never cleared. A different row replaces the selection, and every row is redrawn so
            // the old highlight goes away.
            if (!selectList.contains(bean)){
                selectList.clear()
                selectList.add(bean)
                reportPhotoAdapter.notifyDataSetChanged()
            }
        }
        tvReportSubmit.clickWithTrigger {
            // 加载框
            DialogManage.showLoading(mContext)
            GlobalScope.launch {
                val list = mutableListOf<AbstractMap.SimpleEntry<HeaderType, Any>>()
                // Sender is the logged-in user's id taken from the SDK's login state.
                list.add(AbstractMap.SimpleEntry(HeaderType.From, IMSdk.SINGLETON.loginManager.loginInfoBean.id))
                list.add(AbstractMap.SimpleEntry(HeaderType.To, userId))
                list.add(AbstractMap.SimpleEntry(HeaderType.Description, selectList[0]))
                IMSdk.SINGLETON.requestManager.sendRequest(1, 113, list,object :IMCallback<TiResponse>{
                    override fun onSuccess(data: TiResponse?) {
                        DialogManage.dismissLoading()
                        finish()
                        ReportSucceedActivity.start(mContext)
                    }
                    override fun onFailure(exception: Exception?) {
                        DialogManage.dismissLoading()
                        // Messages containing either substring get the network-error toast; any
                        // other failure, including a null exception or message, gets the generic
                        // failure toast.
                        if (exception?.message.orEmpty().contains("Please")
                            || exception?.message.orEmpty().contains("Time")) {
                            ToastUtil.show("网络异常，请稍后重试")
                        }
                        else ToastUtil.show("举报失败")
                    }
                })
            }
        }
    }

    private inner class ReportPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_report_type) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val tvReportHop: TextView = holder.getView(R.id.tv_report_select)
            // The highlight comes from selectList rather than from the item, which is why a
            // selection change needs notifyDataSetChanged.
            tvReportHop.isSelected = selectList.contains(item)
            holder.setText(R.id.tv_report_select, item)
        }
    }
    companion object {
        private const val USER_ID = "userId"
        /**
         * Stores the target user id under USER_ID, the same key the userId property reads back.
         */
        fun start(content: Context, userId: Long) {
            val bundle = bundleOf(USER_ID to userId)
            val intent = Intent(content, ReportActivity::class.java)
            intent.putExtras(bundle)
            content.startActivity(intent)
        }
    }
}
