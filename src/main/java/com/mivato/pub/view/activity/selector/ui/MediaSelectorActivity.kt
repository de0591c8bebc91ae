/*
 * Lets the user pick images or videos from device albums and hands the picks back to the caller. A
 * caller uses one of the start functions, which attach a headless EmptyFragment to the host
 * FragmentActivity and launch this screen for a result with a RequestConfig extra. Once storage
 * permission is granted, albums load through MediaManage. The folder panel swaps which album fills
 * the grid, and taps on an item select it, open the preview, or finish the screen. Chosen items
 * are kept in MediaManage.selectList, and confirm packs that list and the original flag into the
 * result intent.
 */
package com.mivato.pub.view.activity.selector.ui

import android.Manifest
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.activity.selector.MediaManage
import com.mivato.pub.view.activity.selector.RequestConfig
import com.mivato.pub.view.activity.selector.adapter.FolderAdapter
import com.mivato.pub.view.activity.selector.adapter.MediaAdapter
import com.mivato.pub.view.activity.selector.model.MyAlbumBean
import com.mivato.pub.view.activity.selector.model.MyMediaBean
import com.mivato.pub.view.dialog.DialogManage

class MediaSelectorActivity : WTActivity<IBaseView, IPresenter<IBaseView>>() {
    private val ivMediaSelectorBack: ImageView by lazy { findViewById(R.id.iv_media_selector_back) }
    private val llMediaSelectorOperation: LinearLayout by lazy { findViewById(R.id.ll_media_selector_operation) }
    private val llMediaSelectorSwitchContainer: LinearLayout by lazy { findViewById(R.id.ll_media_selector_switch_container) }
    private val tvMediaSelectorSwitchText: TextView by lazy { findViewById(R.id.tv_media_selector_switch_text) }
    private val ivMediaSelectorSwitchImg: ImageView by lazy { findViewById(R.id.iv_media_selector_switch_img) }
    private val rvMediaSelectorList: RecyclerView by lazy { findViewById(R.id.rv_media_selector_list) }
    private val tvMediaSelectorPreview: TextView by lazy { findViewById(R.id.tv_media_selector_preview) }
    private val tvMediaSelectorOriginal: TextView by lazy { findViewById(R.id.tv_media_selector_original) }
    private val tvMediaSelectorSubmit: TextView by lazy { findViewById(R.id.tv_media_selector_submit) }
    private val flMediaSelectorFolderContainer: FrameLayout by lazy { findViewById(R.id.fl_media_selector_folder_container) }
    private val rvMediaSelectorFolderList: RecyclerView by lazy { findViewById(R.id.rv_media_selector_folder_list) }
    /**
     * Read from the launch intent on first use. The same object is changed by the original toggle
     * and by the preview callback, so its isOriginal flag is the value confirm returns.
     */
    private val config: RequestConfig by lazy { intent.getParcelableExtra<RequestConfig>(KEY_CONFIG) }
    private val folderAdapter by lazy { FolderAdapter() }
    private val mediaAdapter by lazy { MediaAdapter(config) }
    override fun initLayoutId(): Int {
        return R.layout.activity_media_select
    }

    override fun initStatusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.bg_color_ffe8e9ec)
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }

    override fun initView() {
        rvMediaSelectorFolderList.adapter = folderAdapter
        rvMediaSelectorList.adapter = mediaAdapter
        // Which of the bottom buttons show is set by the request. In single-select mode the whole
        // operation bar is hidden, because tapping an item confirms at once.
        tvMediaSelectorOriginal.visibility = if (config.isOriginalBtn) View.VISIBLE else View.GONE
        tvMediaSelectorPreview.visibility = if (config.isPreviewBtn) View.VISIBLE else View.GONE
        if (config.isSingleSelect()) {
            llMediaSelectorOperation.visibility = View.GONE
        } else {
            llMediaSelectorOperation.visibility = View.VISIBLE
        }
        // The folder panel always starts closed.
        folderSwitch(false)
    }

    override fun initData() {
        // Media loads only after the permission is granted. Denial or cancel closes the screen
        // without setResult, and the start callbacks ignore any result that is not RESULT_OK.
        Permissions.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onSuccess {
                getMediaList()
            }
            .onFailure { denied, notShow ->
                finish()
            }
            .onCancel { denied, notShow ->
                finish()
            }
            .requestAndNotShow()
    }

    override fun setListener() {
        ivMediaSelectorBack.clickWithTrigger {
            finish()
        }
        tvMediaSelectorPreview.clickWithTrigger {
            toPreviewActivity(0)
        }
        llMediaSelectorSwitchContainer.setOnClickListener {
            // Toggles the panel: it opens when hidden and closes when shown.
            folderSwitch(flMediaSelectorFolderContainer.visibility != View.VISIBLE)
        }
        // A tap on the container's own area, outside the folder list, dismisses the panel.
        flMediaSelectorFolderContainer.setOnClickListener {
            folderSwitch(false)
        }
        tvMediaSelectorOriginal.setOnClickListener {
            // The view's selected state is the only record of the toggle, and it is copied into
            // config so that confirm returns it.
            tvMediaSelectorOriginal.isSelected = !tvMediaSelectorOriginal.isSelected
            config.isOriginal = tvMediaSelectorOriginal.isSelected
        }
        tvMediaSelectorSubmit.clickWithTrigger {
            confirm()
        }
        folderAdapter.setOnItemClickListener { adapter, view, position ->
            setFolder(folderAdapter.getItem(position))
        }
        // In single-select mode a tap adds the item and returns immediately, without setting
        // isSelect or checking size limits. In multi-select mode the tap opens the preview at that
        // position.
        mediaAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mediaAdapter.getItem(position)
            if (config.isSingleSelect()) {
                MediaManage.selectList.add(data)
                confirm()
            } else {
                toPreviewActivity(position)
            }
        }
        // A child-view click toggles the item in or out of the selection.
        mediaAdapter.setOnItemChildClickListener { adapter, view, position ->
            setSelectList(position, mediaAdapter.getItem(position))
        }
    }

    /**
     * 获取图片列表
     */
    private fun getMediaList() {
        DialogManage.showLoading(this)
        // The loading dialog is dismissed whatever the outcome. If albums exist, the first album
        // fills the grid by default. An empty result leaves both lists empty.
        MediaManage.getAlbumList(config.type) {
            DialogManage.dismissLoading()
            if (it.isNotEmpty()) {
                folderAdapter.setList(it)
                mediaAdapter.setList(it[0].myMediaBeans)
            }
        }
    }

    /**
     * 选择图片
     */
    private fun setSelectList(position: Int, data: MyMediaBean) {
        // Items are matched on their data field, not by object identity, so an entry added from
        // another album instance is still found.
        var index = MediaManage.selectList.indexOfFirst { selected -> selected.data == data.data }
        if (index != -1) {
            data.isSelect = false
            MediaManage.selectList.removeAt(index)
            mediaAdapter.notifyItemChanged(position)
            // After a removal, every selected item whose position in selectList is at or after the
            // removed index is redrawn, because its position shifted. For example, with [A, B, C],
            // removing B at index 1 moves C to index 1, so C is refreshed and A at index 0 is not.
            mediaAdapter.data.forEachIndexed { i, item ->
                if (item.isSelect) {
                    var indexItem = MediaManage.selectList.indexOfFirst { selected -> selected.data == item.data }
                    if (indexItem > index - 1) {
                        mediaAdapter.notifyItemChanged(i)
                    }
                }
            }
        } else {
            // The size is divided by 1024 twice so it can be compared with a limit given in
            // megabytes. Videos use maxVideoSize and every other item uses maxImageSize.
            if (data.size / 1024.0 / 1024 > if (!data.isVideo()) config.maxImageSize else config.maxVideoSize) {
                ToastUtil.show(
                    "文件大于${if (!data.isVideo()) config.maxImageSize else config.maxVideoSize}M，无法添加"
                )
            } else {
                // The count covers selections from all albums, since selectList is shared across
                // folder switches.
                if (MediaManage.selectList.size >= config.singleMaxSelectCount) {
                    ToastUtil.show("你最多只能选择" + config.singleMaxSelectCount + "个文件")
                } else {
                    data.isSelect = true
                    MediaManage.selectList.add(data)
                    mediaAdapter.notifyItemChanged(position)
                }
            }
        }
        // The submit button is refreshed after every toggle, including rejected attempts.
        isSubmit()
    }

    /**
     * Passing true opens the panel and marks the arrow image as selected. Passing false reverses
     * both.
     */
    private fun folderSwitch(isSwitch: Boolean) {
        if (!isSwitch) {
            ivMediaSelectorSwitchImg.isSelected = false
            flMediaSelectorFolderContainer.visibility = View.GONE
        } else {
            ivMediaSelectorSwitchImg.isSelected = true
            flMediaSelectorFolderContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 设置文件夹
     */
    private fun setFolder(myAlbumBean: MyAlbumBean) {
        // Only one folder is flagged at a time: all flags are cleared before the chosen album is
        // marked, and the whole folder list is redrawn.
        folderAdapter.data.forEach {
            it.isSelect = false
        }
        myAlbumBean.isSelect = true
        mediaAdapter.setList(myAlbumBean.myMediaBeans)
        folderAdapter.notifyDataSetChanged()
        folderSwitch(false)
        tvMediaSelectorSwitchText.text = myAlbumBean.pathName
    }

    /**
     * 是否选中确认
     */
    private fun isSubmit() {
        // Submit is enabled and highlighted only while at least one item is selected. The label
        // shows the count when it is above zero.
        tvMediaSelectorSubmit.isEnabled = MediaManage.selectList.isNotEmpty()
        tvMediaSelectorSubmit.isSelected = MediaManage.selectList.isNotEmpty()
        val size = MediaManage.selectList.size
        tvMediaSelectorSubmit.text = if (size > 0) "添加($size)" else "添加"
    }

    /**
     * 确认
     */
    private fun confirm() {
        // The list put in the bundle is the live selectList.
        val data = bundleOf(
            RESULT to MediaManage.selectList,
            IS_ORIGINAL to config.isOriginal
        )
        // The result reuses the launch intent, so the returned extras still carry KEY_CONFIG
        // alongside the result keys.
        setResult(Activity.RESULT_OK, intent.putExtras(data))
        finish()
    }

    /**
     * 跳转预览界面
     */
    private fun toPreviewActivity(position: Int) {
        // The preview callback always copies back the original flag. If the preview asks to
        // finish, the screen confirms. Otherwise the grid and the submit button are redrawn, since
        // selection may have changed there.
        MediaPreviewActivity.start(this, config, position) { isFinish, config ->
            this@MediaSelectorActivity.config.isOriginal = config.isOriginal
            tvMediaSelectorOriginal.isSelected = config.isOriginal
            if (isFinish) {
                confirm()
            } else {
                mediaAdapter.notifyDataSetChanged()
                isSubmit()
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open folder panel, and leaves the screen only when the panel is
        // already hidden.
        if (flMediaSelectorFolderContainer.visibility == View.VISIBLE) {
            folderSwitch(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // MediaManage.clear runs whenever this screen is destroyed, so its shared state lasts only
        // as long as this screen.
        MediaManage.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * These keys are shared between the start functions and confirm, so they must stay in
         * sync.
         */
        private const val KEY_CONFIG = "key_config"
        private const val RESULT = "key_result"
        private const val IS_ORIGINAL = "is_original"

        /**
         * Reports the selected list and the original flag. The callback runs only on RESULT_OK
         * when the result carries a list under RESULT.
         */
        fun start(
            context: Context,
            config: RequestConfig,
            resultOk: (resultData: MutableList<MyMediaBean>, isOriginal: Boolean) -> Unit
        ) {
            val bundle = bundleOf(KEY_CONFIG to config)
            // The context must be a FragmentActivity, or the cast throws.
            val activity = context as FragmentActivity
            // An EmptyFragment already added under this tag is reused, so repeated launches do not
            // stack fragments.
            var fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            if (fragment == null) {
                fragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                // Runs the add immediately, so the fragment is attached before
                // startActivityForResult is called on it.
                activity.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(Intent(context, MediaSelectorActivity::class.java)
                .putExtras(bundle)) { _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    // A null data intent is treated as an empty one, so selected becomes null and
                    // resultOk is skipped.
                    val result = data ?: Intent()
                    val selected = result.getParcelableArrayListExtra<MyMediaBean>(RESULT)?.toMutableList()
                    val isOriginal = result.getBooleanExtra(IS_ORIGINAL, false)
                    selected?.let {
                        resultOk.invoke(it, isOriginal)
                    }
                }
            }
        }

        /**
         * Same flow as the other start, but the original flag is not read and only the list is
         * passed on.
         */
        fun start(
            context: Context,
            config: RequestConfig,
            resultOk: (resultData: MutableList<MyMediaBean>) -> Unit
        ) {
            val bundle = bundleOf(KEY_CONFIG to config)
            val activity = context as FragmentActivity
            var fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            if (fragment == null) {
                fragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                activity.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(Intent(context, MediaSelectorActivity::class.java)
                .putExtras(bundle)) { _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val result = data ?: Intent()
                    val selected = result.getParcelableArrayListExtra<MyMediaBean>(RESULT)?.toMutableList()
                    selected?.let {
                        resultOk.invoke(it)
                    }
                }
            }
        }
    }
}
