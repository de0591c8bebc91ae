/*
 * Shows a swipeable preview of pictures and videos where the user can select or deselect items, up
 * to nine, with a 50 MB cap per image or video, and returns the selection to the caller. The
 * companion start puts the caller's selection and flags into extras, launches through a headless
 * EmptyFragment, and calls resultOK when RESULT_OK comes back. initData reads the extras, then
 * either builds pages from a copy of the selection (preview mode) or asks the presenter to load a
 * bucket, which ends in getGraphicList. mSelGraphics and curPos are shared by the page listener,
 * the select button and sendGallery, which returns the list, the original flag and the push flag.
 */
package com.mivato.conversation.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.mivato.chat.contract.IPreviewContract
import com.mivato.chat.presenter.PreviewPresenter
import com.mivato.conversation.R
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.databinding.ActivityPreviewBinding
import com.mivato.conversation.view.fragment.PreviewFragment
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.util.ToastUtil
import unnamed.addOnPageChangeListener

class PreviewActivity :
    WTActivity2<IPreviewContract.IView, PreviewPresenter, ActivityPreviewBinding>(),
    IPreviewContract.IView {

    companion object {
        /**
         * The context must be a FragmentActivity, because it is cast to one to reach its fragment
         * manager. resultOK gets the final selection, the original-quality flag and whether the
         * user chose send rather than back.
         */
        fun start(
            context: Context,
            selectedPictures: ArrayList<GraphicBean>,
            isOriginal: Boolean,
            isPreview: Boolean,
            curPos: Int,
            bucketId: String,
            resultOK: (ArrayList<GraphicBean>, Boolean, Boolean) -> Unit
        ) {
            val bundle = bundleOf(
                SEL_GRAPHIC_LIST to selectedPictures,
                IS_ORIGINAL to isOriginal,
                IS_PREVIEW to isPreview,
                CUR_POS to curPos,
                BUCKET_ID to bucketId
            )
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtras(bundle)
            // The activity result is delivered through a headless fragment
            var fragment =
                fragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            // The fragment is looked up by tag first, so repeated calls reuse one headless
            // fragment instead of adding another.
            if (fragment == null) {
                fragment = EmptyFragment()
                fragmentManager.beginTransaction().add(fragment, EmptyFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
                // Runs the add at once, so the fragment is attached before startActivityForResult
                // is called on it.
                fragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(intent) { _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    // A null result intent is replaced with an empty one, so the boolean reads
                    // fall back to false.
                    val newData = data ?: Intent()
                    resultOK(
                        newData.getParcelableArrayListExtra<GraphicBean>(SEL_GRAPHIC_LIST) as ArrayList<GraphicBean>,
                        newData.getBooleanExtra(IS_ORIGINAL, false),
                        newData.getBooleanExtra(IS_PUSH, false)
                    )
                }
            }
        }

        /**
         * These keys are shared by start, initData and sendGallery, so a result uses the same
         * names as the launch.
         */
        private const val SEL_GRAPHIC_LIST: String = "sel_graphic_list"
        private const val IS_ORIGINAL = "is_original"
        private const val IS_PREVIEW = "is_preview"
        private const val CUR_POS = "cur_pos"
        private const val BUCKET_ID = "bucket_id"
        private const val IS_PUSH = "is_push"
    }

    override fun setListener() {
        viewBinding.ivBack.setOnClickListener {
            sendGallery(false)
        }
        viewBinding.ivOriginal.setOnClickListener {
            // Only toggles the view state; the flag is read when sendGallery builds the result.
            viewBinding.ivOriginal.isSelected = !viewBinding.ivOriginal.isSelected
        }
        viewBinding.tvSend.setOnClickListener {
            sendGallery(true)
        }
    }

    override fun initView() {
    }

    private var count = 0
    private var mToast: Toast? = null

    private val MAX_SELECTED_COUNT = 9
    private val MAX_SELECTED_IMAGE_SIZE = 50 * 1024 * 1024
    private val MAX_SELECTED_VIDEO_SIZE = 50 * 1024 * 1024

    /**
     * Read lazily from the launching intent, which sendGallery later overwrites with its own
     * extras.
     */
    private val isOriginal: Boolean by lazy {
        intent.getBooleanExtra(IS_ORIGINAL, false)
    }

    private val isPreview: Boolean by lazy {
        intent.getBooleanExtra(IS_PREVIEW, false)
    }

    private val bucketId by lazy {
        intent.getStringExtra(BUCKET_ID)
    }

    private var mSelGraphics = ArrayList<GraphicBean>()
    private var curPos: Int = 0

    override fun initData() {
        // The cast assumes the caller always supplied this extra, as start does.
        mSelGraphics = intent.getParcelableArrayListExtra<GraphicBean>(SEL_GRAPHIC_LIST) as ArrayList<GraphicBean>
        curPos = intent.getIntExtra(CUR_POS, 0)
        viewBinding.ivOriginal.isSelected = isOriginal
        if (isPreview) {
            // A copy is passed, so removing an item from mSelGraphics does not remove its page
            // from the pager.
            getGraphicList(arrayListOf<GraphicBean>().also { it.addAll(mSelGraphics) })
        } else {
            // In this mode the pages are built only when the presenter calls back getGraphicList
            // with the bucket's items.
            presenter?.getGraphicList(bucketId)
        }
        refreshSendCount()
    }

    override fun onBackPressed() {
        sendGallery(false)
    }

    /**
     * One fragment is created per item up front, and the adapter hands out these same instances by
     * position.
     */
    override fun getGraphicList(graphicList: List<GraphicBean>) {
        val fragments = ArrayList<Fragment>()
        graphicList.forEach {
            fragments.add(PreviewFragment.newInstance(it))
        }
        viewBinding.vpPreview.adapter = object :
            FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return graphicList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        viewBinding.vpPreview.offscreenPageLimit = 1
        viewBinding.vpPreview.currentItem = curPos
        // Marks items that are already selected, matching them through GraphicBean equality, so
        // the select button shows the right state.
        mSelGraphics.forEach {
            if (graphicList.contains(it)) {
                graphicList[graphicList.indexOf(it)].isSelected = true
            }
        }
        // Guarded because curPos from the extras may be past the end of a shorter loaded list.
        if (graphicList.size > curPos) {
            viewBinding.viewSel.isSelected = graphicList[curPos].isSelected
        }
        viewBinding.vpPreview.addOnPageChangeListener(onPageSelected = {
            curPos = it
            viewBinding.viewSel.isSelected = graphicList[curPos].isSelected
        })
        viewBinding.viewSel.setOnClickListener {
            if (curPos !in graphicList.indices) return@setOnClickListener
            if (graphicList[curPos].isSelected) {
                graphicList[curPos].isSelected = false
                mSelGraphics.remove(graphicList[curPos])
                viewBinding.viewSel.isSelected = false
            } else {
                // For example, with nine items selected a tenth tap shows a toast and returns
                // without changing the count.
                if (mSelGraphics.size < MAX_SELECTED_COUNT) {
                    // Sizes are compared in bytes, so the limit is 50 * 1024 * 1024 = 52,428,800.
                    if (graphicList[curPos].mimeType?.contains("image") == true && graphicList[curPos].size > MAX_SELECTED_IMAGE_SIZE) {
                        ToastUtil.show("文件大小已超过50M，不支持发送")
                        return@setOnClickListener
                    }
                    if (graphicList[curPos].mimeType?.contains("video") == true && graphicList[curPos].size > MAX_SELECTED_VIDEO_SIZE) {
                        ToastUtil.show("文件大小已超过50M，不支持发送")
                        return@setOnClickListener
                    }
                    graphicList[curPos].isSelected = true
                    mSelGraphics.add(graphicList[curPos])
                    viewBinding.viewSel.isSelected = true
                } else {
                    // Cancels the previous limit toast, so fast repeated taps do not stack
                    // messages.
                    mToast?.cancel()
                    mToast = ToastUtil.show("你最多只能选择9个文件")
                    return@setOnClickListener
                }
            }
            // Reached only after an item was actually added or removed.
            refreshSendCount()
        }
    }

    /**
     * With an empty selection the send button shows no count and cannot be clicked.
     */
    private fun refreshSendCount() {
        count = mSelGraphics.size
        if (mSelGraphics.size > 0) {
            viewBinding.tvSend.text = "发送($count)"
            viewBinding.tvSend.isClickable = true
            viewBinding.tvSend.setBackgroundResource(R.drawable.chat_tv_pick_picture_send_selected)
        } else {
            viewBinding.tvSend.text = "发送"
            viewBinding.tvSend.isClickable = false
            viewBinding.tvSend.setBackgroundResource(R.drawable.chat_tv_pick_picture_send_normal)
        }
    }

    private fun sendGallery(isSendMessage: Boolean) {
        // Writes onto the activity's own launch intent, which is then returned as the result.
        intent.putExtras(bundleOf(
            SEL_GRAPHIC_LIST to mSelGraphics,
            IS_ORIGINAL to viewBinding.ivOriginal.isSelected,
            IS_PUSH to isSendMessage
        ))
        // Back also returns RESULT_OK, so the caller tells send and back apart by the push flag.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }
}
