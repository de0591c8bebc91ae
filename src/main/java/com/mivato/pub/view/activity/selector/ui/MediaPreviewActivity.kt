/*
 * Shows a full-screen pager over every item of the album marked as selected and lets the user add
 * or remove the shown item in the shared MediaManage.selectList, then hands the outcome back to
 * the caller. start() launches the screen through a headless EmptyFragment and passes the confirm
 * flag and RequestConfig to a callback. Page changes update index, which drives both selection
 * icons and the thumbnail highlight. setSelect changes selectList and the thumbnail strip
 * together, then refreshes the send button and strip visibility. The back icon, system back and
 * send all end in submit, which stores the result and finishes.
 */
package com.mivato.pub.view.activity.selector.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.activity.selector.MediaManage
import com.mivato.pub.view.activity.selector.MediaSelector
import com.mivato.pub.view.activity.selector.RequestConfig
import com.mivato.pub.view.activity.selector.model.MyMediaBean

import unnamed.addOnPageChangeListener

/**
 * 预览界面
 */
class MediaPreviewActivity : WTActivity<IBaseView, IPresenter<IBaseView>>() {
    /**
     * Position in totalList of the page on screen; setSelect and the thumbnail highlight both read
     * it, so every path that moves the pager must update it.
     */
    private var index = 0

    companion object {
        private const val INDEX_KEY = "index"

        /**
         * 启动方法
         */
        fun start(
            context: Context,
            config: RequestConfig,
            position: Int,
            resultOk: (isConfirm: Boolean, config: RequestConfig) -> Unit
        ) {
            // These keys must match the ones read by the config property and initView.
            val bundle = bundleOf(
                "key_config" to config,
                INDEX_KEY to position //当前位置
            )
            // The caller's Context must be a FragmentActivity, otherwise this cast throws
            // ClassCastException.
            val activity = context as FragmentActivity
            val intent = Intent(activity, MediaPreviewActivity::class.java)
            intent.putExtras(bundle)
            // 借助无界面的 Fragment 接收返回结果
            var fragment = activity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            // Looking the fragment up by tag first means repeated launches reuse one headless
            // fragment instead of adding another.
            if (fragment == null) {
                fragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                // Running the pending add right away attaches the fragment before
                // startActivityForResult is called on it.
                activity.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(intent) { _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK reaches the callback; missing data or extras fall back to
                    // false and to the config passed in.
                    val resultIntent = data ?: Intent()
                    val isConfirm = resultIntent.getBooleanExtra("is_confirm", false)
                    val resultConfig =
                        resultIntent.getParcelableExtra<RequestConfig>("key_result") ?: config
                    resultOk.invoke(isConfirm, resultConfig)
                }
            }
        }
    }

    override fun initData() {

    }

    override fun setListener() {
        ivPreviewBack.clickWithTrigger {
            submit(false)
        }
        //选中图标设置
        ivMediaSelectorPreviewTopSelect.setOnClickListener {
            setSelect()
        }
        ivMediaSelectorPreviewButtonSelect.setOnClickListener {
            setSelect()
        }
        //原图设置
        tvMediaSelectorPreviewOriginal.setOnClickListener {
            // The toggle is written into config at once, so it travels back in the result even
            // when the user leaves without sending.
            tvMediaSelectorPreviewOriginal.isSelected = !tvMediaSelectorPreviewOriginal.isSelected
            config.isOriginal = tvMediaSelectorPreviewOriginal.isSelected
        }
        //点击提交
        tvPreviewSubmit.clickWithTrigger {
            submit(true)
        }
        // Selection is matched by the data field, not by object identity; notifyDataSetChanged
        // makes convert recompute which thumbnail is highlighted.
        vpPreviewContainer.addOnPageChangeListener {
            index = it
            ivMediaSelectorPreviewTopSelect.isSelected =
                MediaManage.selectList.filter { it.data == totalList[index].data }.isNotEmpty()
            ivMediaSelectorPreviewButtonSelect.isSelected =
                MediaManage.selectList.filter { it.data == totalList[index].data }.isNotEmpty()
            previewThumbnailAdapter.notifyDataSetChanged()
        }
        previewThumbnailAdapter.setOnItemClickListener { adapter, view, position ->
            val selectedMyMediaBean = previewThumbnailAdapter.getItem(position)
            // Maps the tapped thumbnail back to its pager position by data, without page
            // animation.
            index = totalList.indexOfFirst { it.data == selectedMyMediaBean.data }
            vpPreviewContainer.setCurrentItem(index, false)
            // Every thumbnail comes from the selected list, so both icons are switched on.
            ivMediaSelectorPreviewTopSelect.isSelected = true
            ivMediaSelectorPreviewButtonSelect.isSelected = true
        }
    }

    /**
     * The top icon's state decides whether the current item is removed or added, and both icons
     * always flip together.
     */
    private fun setSelect() {
        val bean = totalList[index]
        if (ivMediaSelectorPreviewTopSelect.isSelected) { //取消勾选
            // The same position is removed from selectList and the thumbnail adapter, since each
            // add in this class appends to both.
            val selectIndex = MediaManage.selectList.indexOfFirst { it.data == bean.data }
            MediaManage.selectList.removeAt(selectIndex)
            previewThumbnailAdapter.removeAt(selectIndex)
            ivMediaSelectorPreviewTopSelect.isSelected =
                !ivMediaSelectorPreviewTopSelect.isSelected
            ivMediaSelectorPreviewButtonSelect.isSelected =
                !ivMediaSelectorPreviewButtonSelect.isSelected
        } else {//判断大小
            // The MB limit is multiplied twice by 1024 to give bytes, e.g. 5 gives 5,242,880; the
            // image or video limit is picked by the item's own type.
            val maxSize = if (bean.isVideo()) config.maxVideoSize else config.maxImageSize
            // The size check runs before the count check, so an oversized file shows the size
            // message even when the count limit is already reached.
            if (bean.size > maxSize * 1024L * 1024L) {
                ToastUtil.show("文件大于${maxSize}M，无法添加")
            } else if (MediaManage.selectList.size >= config.singleMaxSelectCount) {
                ToastUtil.show("你最多只能选择${config.singleMaxSelectCount}个文件")
            } else {
                MediaManage.selectList.add(bean)
                previewThumbnailAdapter.addData(bean)
                (rvPreviewThumbnail.layoutManager as LinearLayoutManager).scrollToPosition(
                    MediaManage.selectList.size - 1
                )
                ivMediaSelectorPreviewTopSelect.isSelected =
                    !ivMediaSelectorPreviewTopSelect.isSelected
                ivMediaSelectorPreviewButtonSelect.isSelected =
                    !ivMediaSelectorPreviewButtonSelect.isSelected
            }
        }
        // Runs after both branches, including when a message refused the add.
        isSubmit()
        isPreviewThumbnail()
    }

    /**
     * With 3 items chosen the button is enabled and selected and reads 发送(3); with none it is
     * disabled and reads 发送.
     */
    private fun isSubmit() {
        tvPreviewSubmit.isEnabled = MediaManage.selectList.isNotEmpty()
        tvPreviewSubmit.isSelected = MediaManage.selectList.isNotEmpty()
        val size = MediaManage.selectList.size
        tvPreviewSubmit.text = if (size > 0) "发送(${size})" else "发送"
    }

    /**
     * 是否显示底部预览
     */
    private fun isPreviewThumbnail() {
        // The strip appears only when the config allows it and at least one item is chosen.
        if (config.isPreviewThumbnail) {
            val size = MediaManage.selectList.size
            rvPreviewThumbnail.isVisible = size > 0
        } else {
            rvPreviewThumbnail.isVisible = false
        }
    }

    /**
     * Builds one page per totalList item; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page
     * on screen is moved to the resumed state.
     */
    inner class PreviewAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            //根据不同类型显示不同UI
            return if (totalList[position].isVideo()) {
                MediaPreviewVideoFragment.newInstance(totalList[position]).apply {
                    // Tapping a page toggles the top bar, thumbnail strip and operation bar.
                    setOnclickListener {
                        showHide()
                    }
                }
            } else {
                MediaPreviewFragment.newInstance(totalList[position]).apply {
                    setOnclickListener {
                        showHide()
                    }
                }
            }
        }

        override fun getCount() = totalList.size

        //隐藏和显示布局
        private fun showHide() {
            // The status frame's visibility serves as the shown or hidden state; showing again
            // re-applies isPreviewThumbnail instead of forcing the strip on.
            if (flPreviewStatusHeight.isVisible) {
                flPreviewStatusHeight.visibility = View.GONE
                rvPreviewThumbnail.isVisible = false
                llMediaSelectorPreviewOperation.isVisible = false
            } else {
                flPreviewStatusHeight.visibility = View.VISIBLE
                isPreviewThumbnail()
                llMediaSelectorPreviewOperation.isVisible = true
            }
        }
    }

    /**
     * Renders the chosen items and highlights the background of the one whose data matches the
     * page on screen.
     */
    private inner class PreviewThumbnailAdapter :
        BaseQuickAdapter<MyMediaBean, BaseViewHolder>(R.layout.item_sceen_preview_thumbnail) {
        override fun convert(helper: BaseViewHolder, item: MyMediaBean) {
            GlideUtils.setImage(helper.getView(R.id.iv_item_preview_img), item.data)
            // An item whose data matches the current page gets the selected background.
            helper.getView<ImageView>(R.id.iv_item_preview_img_bg).isSelected =
                item.data == totalList[index].data
        }
    }

    override fun initStatusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.bg_color_ff000000)
    }

    override fun initStatusBarDark(): Boolean {
      return  false
    }

    override fun initLayoutId() = R.layout.activity_screen_preview

    override fun initView() {
        ivMediaSelectorPreviewTopSelect.setVisibility(if (config.isTopSelectBtn) View.VISIBLE else View.GONE)
        ivMediaSelectorPreviewButtonSelect.setVisibility(if (config.isButtonSelectBtn) View.VISIBLE else View.GONE)
        isPreviewThumbnail()
        tvMediaSelectorPreviewOriginal.setVisibility(if (config.isOriginalBtn) View.VISIBLE else View.GONE)
        tvMediaSelectorPreviewOriginal.isSelected = config.isOriginal
        // Index must be read before the icons are set and before the pager is positioned, because
        // both use totalList[index].
        index = intent.getIntExtra(INDEX_KEY, 0)
        vpPreviewContainer.adapter = previewAdapter
        // singleOrNull gives null for zero or for several matches, so the icon is selected only
        // when exactly one chosen item shares this data.
        ivMediaSelectorPreviewTopSelect.isSelected =
            MediaManage.selectList.singleOrNull { it.data == totalList[index].data } != null
        ivMediaSelectorPreviewButtonSelect.isSelected =
            MediaManage.selectList.singleOrNull { it.data == totalList[index].data } != null
        // Called after the adapter is attached so the pager has pages to move to.
        vpPreviewContainer.setCurrentItem(index)
        rvPreviewThumbnail.adapter = previewThumbnailAdapter
        // Fills the strip from selectList so thumbnail positions line up with selectList positions
        // for setSelect.
        previewThumbnailAdapter.setList(MediaManage.selectList)
        // Sets the send button's enabled state and count before any user action.
        isSubmit()
    }

    private val vpPreviewContainer: ViewPager by lazy { findViewById(R.id.vp_preview_container) }
    private val rvPreviewThumbnail: RecyclerView by lazy { findViewById(R.id.rv_preview_thumbnail) }
    private val ivMediaSelectorPreviewButtonSelect: ImageView by lazy { findViewById(R.id.iv_media_selector_preview_button_select) }
    private val tvMediaSelectorPreviewOriginal: TextView by lazy { findViewById(R.id.tv_media_selector_preview_original) }
    private val tvPreviewSubmit: TextView by lazy { findViewById(R.id.tv_preview_submit) }
    private val flPreviewStatusHeight: FrameLayout by lazy { findViewById(R.id.fl_preview_status_height) }
    private val llMediaSelectorPreviewOperation: LinearLayout by lazy { findViewById(R.id.ll_media_selector_preview_operation) }
    private val ivPreviewBack: ImageView by lazy { findViewById(R.id.iv_preview_back) }
    private val ivMediaSelectorPreviewTopSelect: ImageView by lazy { findViewById(R.id.iv_media_selector_preview_top_select) }
    private val previewAdapter: PreviewAdapter by lazy {
        PreviewAdapter(supportFragmentManager)
    }
    private val previewThumbnailAdapter: PreviewThumbnailAdapter by lazy {
        PreviewThumbnailAdapter()
    }
    /**
     * Read lazily from the launching intent; the cast throws if the key_config extra is missing.
     */
    private val config: RequestConfig by lazy { intent.getParcelableExtra("key_config") as RequestConfig }

    /**
     * 当前可选相册下的所有图片和视频列表
     */
    private val totalList: List<MyMediaBean> by lazy {
        // single() throws unless exactly one album for this type has isSelect set.
        MediaManage.getAlbumList(config.type).single { it.isSelect }.myMediaBeans
    }

    /**
     * 点击返回状态
     *
     */
    override fun onBackPressed() {
        // System back leaves without confirming, the same as the back icon.
        submit(false)
    }

    /**
     * 提交结果
     */
    private fun submit(result: Boolean) {
        // Keys must match those read in start's result callback.
        val bundle = bundleOf(
            "is_confirm" to result,
            "key_result" to config
        )
        // The result code is always RESULT_OK, so the callback runs on every exit and only
        // is_confirm tells send from back; the launch intent is reused, so its original extras go
        // back as well.
        setResult(Activity.RESULT_OK, intent.putExtras(bundle))
        finish()
    }
}
