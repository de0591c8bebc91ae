/*
 * Shows gallery items in a full-screen pager, lets the user toggle which ones are chosen, and
 * returns that choice to the caller. start puts the arguments into intent extras and launches
 * through a headless EmptyFragment, whose callback passes the returned list and push flag to
 * resultOK only on RESULT_OK. initData either pages the passed selection directly (preview mode)
 * or asks the presenter for a bucket's items, which arrive through getGraphicList. getGraphicList
 * wires the pager and the select toggle to mSelGraphics, the list that refreshSendCount and
 * sendGallery both read.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.mivato.me.R
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IPreviewContract
import com.mivato.me.databinding.ActivityPreviewMeBinding
import com.mivato.me.presenter.PreviewPresenter
import com.mivato.me.view.fragment.PreviewFragment
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.util.ToastUtil
import unnamed.addOnPageChangeListener

class PreviewActivity :
    WTActivity2<IPreviewContract.IView, PreviewPresenter, ActivityPreviewMeBinding>(),
    IPreviewContract.IView {
    companion object {
        /**
         * Extra keys shared by the launch intent and the result intent; SEL_GRAPHIC_LIST and
         * IS_PUSH are read back in the start callback.
         */
        private const val SEL_GRAPHIC_LIST = "sel_graphic_list"
        private const val IS_PREVIEW = "is_preview"
        private const val CUR_POS = "cur_pos"
        private const val BUCKET_ID = "bucket_id"
        private const val IS_PUSH = "is_push"
        private const val DATA_SIZE = "data_size"

        /**
         * This is held statically as a fallback for MAX_SELECTED_COUNT when the intent carries no
         * size extra.
         */
        private var dataSize: Int = 0

        fun start(
            context: Context,
            selectedPictures: ArrayList<GraphicBean>,
            isPreview: Boolean,
            curPos: Int,
            bucketId: String,
            dataSize: Int,
            resultOK: (ArrayList<GraphicBean>, Boolean) -> Unit
        ) {
            // Written before launch so the MAX_SELECTED_COUNT fallback holds the same count as the
            // DATA_SIZE extra.
            this.dataSize = dataSize
            val bundle = bundleOf(
                SEL_GRAPHIC_LIST to selectedPictures,
                IS_PREVIEW to isPreview,
                CUR_POS to curPos,
                BUCKET_ID to bucketId,
                DATA_SIZE to dataSize
            )
            // The cast requires context to be a FragmentActivity; any other Context throws
            // ClassCastException here.
            val activity = context as FragmentActivity
            val activityIntent = Intent(activity, PreviewActivity::class.java)
            activityIntent.putExtras(bundle)
            // Results are delivered through a headless fragment attached to the caller
            var fragment = activity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            // Reuses the tagged fragment if it exists; otherwise adds it and runs
            // executePendingTransactions so it is attached before startActivityForResult is called
            // on it.
            if (fragment == null) {
                fragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                activity.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(activityIntent) { _: Int, resultCode: Int, data: Intent? ->
                if (resultCode == RESULT_OK) {
                    // A null result intent is replaced by an empty Intent; sendGallery puts both
                    // extras read below on every exit path.
                    val intent = data ?: Intent()
                    val resultList = intent.getParcelableArrayListExtra<GraphicBean>(SEL_GRAPHIC_LIST) as ArrayList<GraphicBean>
                    val isPush = intent.getBooleanExtra(IS_PUSH, false)
                    resultOK(resultList, isPush)
                }
            }
        }
    }

    private val isPreview by lazy { intent.getBooleanExtra(IS_PREVIEW, false) }
    private val bucketId by lazy { intent.getStringExtra(BUCKET_ID) }
    /**
     * Index of the visible page; set from CUR_POS in initData, updated by the page listener, and
     * used to pick the item the select toggle acts on.
     */
    private var curPos: Int = 0

    /**
     * Remaining slots are 4 minus items the caller already holds, e.g. DATA_SIZE 1 gives 3; the
     * static dataSize is used only when the extra is missing.
     */
    private val MAX_SELECTED_COUNT by lazy { 4 - intent.getIntExtra(DATA_SIZE, dataSize) }//最大选择个数
    /**
     * Byte limits compared with GraphicBean.size: 50 * 1024 * 1024 = 52,428,800 for images and
     * twice that for video.
     */
    private val MAX_SELECTED_IMAGE_SIZE = 50 * 1024 * 1024//最大图片选择大小
    private val MAX_SELECTED_VIDEO_SIZE = 100 * 1024 * 1024//最大视频频选择大小
    private var mToast: Toast? = null

    /**
     * Current choice; starts as the caller's list, is edited by the select toggle, and is what
     * sendGallery returns.
     */
    private var mSelGraphics = arrayListOf<GraphicBean>()
    private var count = 0

    override fun initStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun initStatusBarDark() = false

    override fun initView() {
    }

    override fun setListener() {
        // Both buttons finish with the current selection; only the IS_PUSH flag differs.
        viewBinding.ivBack.setOnClickListener { sendGallery(false) }
        viewBinding.tvSend.setOnClickListener { sendGallery(true) }
    }

    override fun initData() {
        // The cast assumes the list extra is present, which start always supplies.
        mSelGraphics =
                intent.getParcelableArrayListExtra<GraphicBean>(SEL_GRAPHIC_LIST) as ArrayList<GraphicBean>
        curPos = intent.getIntExtra(CUR_POS, 0)
        // Preview mode pages a new list holding the same beans, so removing from mSelGraphics does
        // not remove pages; otherwise the presenter loads the bucket and calls getGraphicList.
        if(isPreview){
            val list = arrayListOf<GraphicBean>()
            list.addAll(mSelGraphics)
            getGraphicList(list)

        }else{
            presenter?.getGraphicList(bucketId)
        }
        // Runs before pages exist in bucket mode, so the button reflects the incoming selection
        // right away.
        refreshSendCount()
    }

    override fun onBackPressed() {
        // System back also returns RESULT_OK with the selection, so the caller's callback fires
        // with push false.
        sendGallery(false)
    }

    /**
     * Creates one PreviewFragment per item up front; getItem indexes that list, so its size must
     * match getCount.
     */
    override fun getGraphicList(graphicList: List<GraphicBean>) {
        with(viewBinding) {
            val list = arrayListOf<Fragment>()
            for (bean in graphicList) {
                list.add(PreviewFragment.newInstance(bean))
            }
            vpPreview.adapter =
                object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return list[position]
                    }

                    override fun getCount(): Int {
                        return graphicList.size
                    }
                }
            vpPreview.offscreenPageLimit = 1
            vpPreview.currentItem = curPos

            // Marks pager items equal to a chosen bean; contains and indexOf rely on GraphicBean
            // equality to match beans loaded by the presenter with passed ones.
            for(bean in mSelGraphics) {
                if(graphicList.contains(bean)){
                    graphicList[graphicList.indexOf(bean)].isSelected = true
                }
            }
            // Guards an empty list or a start index past the end before reading the flag.
            if (graphicList.size > curPos){
                viewSel.isSelected = graphicList[curPos].isSelected
            }

            // Keeps the toggle state in sync with the item on each page change.
            vpPreview.addOnPageChangeListener { pos ->
                curPos = pos
                viewSel.isSelected = graphicList[curPos].isSelected
            }

            //选择或取消选择
            viewSel.setOnClickListener {

                // Ignores taps when curPos has no item.
                if (curPos !in graphicList.indices) return@setOnClickListener
                // Deselect removes the bean; select first checks free slots, e.g. limit 3 with 3
                // chosen shows the limit toast, then the size caps.
                if (graphicList[curPos].isSelected) {
                    //取消选择
                    graphicList[curPos].isSelected = false
                    mSelGraphics.remove(graphicList[curPos])
                    viewSel.isSelected = false
                } else {
                    //选择
                    if (mSelGraphics.size < MAX_SELECTED_COUNT) {
                        //图片或者视频类型，判断大小
                        val mimeType = graphicList[curPos].mimeType ?: ""
                        // A null mimeType becomes empty, so items matching neither image nor video
                        // skip both size checks.
                        if (mimeType.contains("image") && graphicList[curPos].size > MAX_SELECTED_IMAGE_SIZE) {
                            ToastUtil.show("文件大小已超过50M，不支持添加")
                            return@setOnClickListener
                        }
                        if (mimeType.contains("video") && graphicList[curPos].size > MAX_SELECTED_VIDEO_SIZE) {
                            ToastUtil.show("文件大小已超过100M，不支持添加")
                            return@setOnClickListener
                        }
                        graphicList[curPos].isSelected = true
                        mSelGraphics.add(graphicList[curPos])
                        viewSel.isSelected = true
                    } else {
                        mToast?.cancel()
                        val msg = "你最多只能选择${MAX_SELECTED_COUNT}个文件"
                        ToastUtil.show(msg)
                        return@setOnClickListener
                    }

                }
                // Reached only after a successful toggle; the early returns leave the count
                // unchanged.
                refreshSendCount()
            }
        }
    }


    /**
     * The send button is labelled with the count and clickable only when at least one item is
     * chosen, e.g. 2 chosen appends (2).
     */
    private fun refreshSendCount() {
        count = mSelGraphics.size
        if (mSelGraphics.size > 0) {
            viewBinding.tvSend.text = ("添加($count)")
            viewBinding.tvSend.isClickable = true
            viewBinding.tvSend.setBackgroundResource(R.drawable.chat_tv_pick_picture_send_selected)
        } else {
            viewBinding.tvSend.text = ("添加")
            viewBinding.tvSend.isClickable = false
            viewBinding.tvSend.setBackgroundResource(R.drawable.chat_tv_pick_picture_send_normal)
        }
    }

    /**
     * Reuses the incoming intent, overwriting its list extra with the current selection, so the
     * caller sees the edited list.
     */
    private fun sendGallery(push: Boolean) {
        //返回图库
        intent.putExtras(bundleOf(SEL_GRAPHIC_LIST to mSelGraphics, IS_PUSH to push))
        setResult(RESULT_OK, intent)
        finish()
    }
}
