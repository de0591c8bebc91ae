/*
 * An image picker screen that hands the chosen GraphicBean list back to a caller-supplied
 * callback. The caller goes through start, which stores the selection limit in a companion field
 * and launches this activity from a headless EmptyFragment. Once storage permission is granted,
 * the presenter fills two adapters: a grid of images and an album list, and tapping an album swaps
 * the grid's data. Every selection change, from the grid adapter or the preview screen, ends in
 * updateSelList, which replaces mSelGraphics and toggles the buttons. Sending copies mSelGraphics
 * into the result intent before the activity finishes.
 */
package com.mivato.me.view.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mivato.common.rcv.decoration.GridDividerDecoration
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.me.R
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IPickPictureContract
import com.mivato.me.databinding.ActivityPickGraphicMeBinding
import com.mivato.me.presenter.PickGraphicPresenter
import com.mivato.me.view.adapter.RcvAlbumAdapter
import com.mivato.me.view.adapter.RcvGraphicAdapter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.util.OnPreventRepeatItemClickListener
import com.mivato.pub.util.Permissions
import com.mivato.pub.view.widget.image.AlbumBean

class PickGraphicActivity : WTActivity2<IPickPictureContract.IView, PickGraphicPresenter, ActivityPickGraphicMeBinding>(),
    IPickPictureContract.IView {
    private val rcvAlbumAdapter: RcvAlbumAdapter by lazy {
        RcvAlbumAdapter(context)
    }

    private val rcvGraphicAdapter: RcvGraphicAdapter by lazy {
        // The adapter is built on first access and reads dataSize only then, so start must have
        // set the limit before the view is initialised.
        RcvGraphicAdapter(context, dataSize)
    }

    private var mSelGraphics  = ArrayList<GraphicBean>()//选中的图片

    private var mGraphics = ArrayList<GraphicBean>() //图片集合

    /**
     * This starts at the companion default and is replaced by the tapped album's bucketId. It is
     * passed to PreviewActivity along with the selection.
     */
    private var curAlbumBucketId: String = defaultAlbumBucketId

    companion object {
        /**
         * The limit lives in the companion object rather than in the intent. It is therefore
         * shared by every instance, the last start call wins, and it falls back to 0 if the
         * process is recreated.
         */
        private var dataSize = 0 //图片选择最大总量

        private const val SEL_GRAPHIC_LIST = "sel_graphic_list"
        const val defaultAlbumBucketId = "111"
        fun start(
            context: Context,
            dataSize: Int,
            resultOK: (images: ArrayList<GraphicBean>) -> Unit
        ) {
            this.dataSize = dataSize
            val mContext = context as FragmentActivity
            val intent = Intent(mContext, PickGraphicActivity::class.java)
            // An existing fragment tagged with EmptyFragment's simple name is reused; otherwise
            // one is added. executePendingTransactions makes the add take effect at once, so the
            // fragment is attached before startActivityForResult is called on it.
            var emptyFragment =
                mContext.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            if (emptyFragment == null) {
                emptyFragment = EmptyFragment()
                mContext.supportFragmentManager.beginTransaction()
                    .add(emptyFragment, EmptyFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
                mContext.supportFragmentManager.executePendingTransactions()
            }
            (emptyFragment as EmptyFragment).startActivityForResult(intent) { _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val resultData = data ?: Intent()
                    val images = resultData.getParcelableArrayListExtra<GraphicBean>(
                        SEL_GRAPHIC_LIST
                    )!!
                    resultOK.invoke(images)
                }
            }
        }
    }


    override fun initView() {
        viewBinding.rcvAlbum.adapter = rcvAlbumAdapter
        viewBinding.rcvGraphic.adapter = rcvGraphicAdapter
        viewBinding.rcvGraphic.addItemDecoration(
            GridDividerDecoration.Builder()
                .setColumnWidth(resources.getDimensionPixelSize(R.dimen.px24))
                .setFirstColumnLeftWidth(resources.getDimensionPixelSize(R.dimen.px32))
                .setLastColumnRightWidth(resources.getDimensionPixelSize(R.dimen.px32))
                .setRowWidth(resources.getDimensionPixelSize(R.dimen.px24))
                .setLastRowBottomWidth(
                    resources.getDimensionPixelSize(R.dimen.px24)
                )
                .setOffset(true).build()
        )
    }

    override fun setListener() {
        viewBinding.ivBack.setOnClickListener {
            finish()
        }
        viewBinding.tvAlbumName.setOnClickListener {

            // The isSelected flag is the single source of the album panel's open state. It drives
            // both the arrow image and the list's visibility, so the two always change together.
            viewBinding.tvAlbumName.isSelected = viewBinding.tvAlbumName.isSelected.not()
            if (viewBinding.tvAlbumName.isSelected){
                viewBinding.tvAlbumName.ivImg.setImageResource(R.anim.img_pick_iv_album_name_src_seleted)
                viewBinding.flAlbumListContainer.visibility = View.VISIBLE
            }else{
                viewBinding.tvAlbumName.ivImg.setImageResource(R.drawable.img_pick_iv_album_name_src_normal)
                viewBinding.flAlbumListContainer.visibility = View.GONE
            }
        }
        viewBinding.tvPreview.setOnClickListener {
            //预览
            jumpPreviewActivity(0, true)
        }
        viewBinding.tvSend.setOnClickListener {
            sendGraphic()
            // sendGraphic only records the result. Finishing is what delivers it to the
            // EmptyFragment callback.
            this@PickGraphicActivity.finish()
        }

        rcvAlbumAdapter.setOnItemClickListener(object :
            OnPreventRepeatItemClickListener<AlbumBean<GraphicBean>>() {
            override fun onNotRepeatClick(
                holder: BaseViewHolder?,
                itemData: AlbumBean<GraphicBean>?,
                position: Int
            ) {
                // The album's own child list becomes the grid data. Its bucketId is kept so that
                // preview works within the same album.
                curAlbumBucketId = itemData?.bucketId!!
                mGraphics = itemData.childList as ArrayList<GraphicBean>
                rcvGraphicAdapter.setDataList(mGraphics)
                viewBinding.tvAlbumName.tvText.text = itemData.bucketDisplayName
                // Reusing the header's click path closes the album panel and resets its arrow,
                // keeping isSelected consistent.
                viewBinding.tvAlbumName.performClick()
            }
        })
        rcvGraphicAdapter.setOnItemClickListener(object :
            OnPreventRepeatItemClickListener<GraphicBean>() {
            override fun onNotRepeatClick(
                holder: BaseViewHolder?,
                itemData: GraphicBean?,
                position: Int
            ) {
                // 图片预览
                jumpPreviewActivity(position, false)
            }
        })

        rcvGraphicAdapter.setSelectedCountChanged(object :
            RcvGraphicAdapter.SelectedChangeListener {
            override fun onSelectedCountChanged(selectedGraphics: ArrayList<GraphicBean>) {
                // The list from the adapter replaces mSelGraphics by reference and is not copied.
                updateSelList(selectedGraphics)

            }

        })
    }

    override fun initData() {
        // If permission is denied or cancelled, the screen closes. The presenter is therefore
        // asked for images only after permission is granted.
        Permissions.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onSuccess {
                presenter?.getGraphicList()
            }
            .onFailure { always, shouldSHow ->
                finish()
            }
            .onCancel { allow, total ->
                finish()
            }
            .requestAndNotShow()
    }

    override fun getGraphicList(graphicList: List<GraphicBean>) {
        // The cast requires the presenter to pass an ArrayList.
        mGraphics = graphicList as ArrayList<GraphicBean>
        rcvGraphicAdapter.setDataList(mGraphics)
    }

    override fun getAlbumList(albumList: ArrayList<AlbumBean<GraphicBean>>) {
        rcvAlbumAdapter.setDataList(albumList)
    }

    private fun sendGraphic() {
        // The selection is written into the same intent that launched this activity, and that
        // intent is returned as the result data.
        intent.putExtra(SEL_GRAPHIC_LIST, mSelGraphics)
        setResult(RESULT_OK, intent)
    }

    private fun jumpPreviewActivity(curPos: Int, isPreview: Boolean) {
        // Preview receives the current selection, the start position, the album bucket and the
        // limit. Its callback always adopts the returned selection, then either sends and closes,
        // or pushes the selection back into the grid so its checkmarks match.
        PreviewActivity.start(
            this,
            mSelGraphics,
            isPreview,
            curPos,
            curAlbumBucketId,
            dataSize
        ) { selectedGraphics, isSureSend ->
            updateSelList(selectedGraphics)
            if (isSureSend) {
                sendGraphic()
                finish()
            }else{
                rcvGraphicAdapter.refreshSelList(mSelGraphics)
            }
        }
    }

    private fun updateSelList(selectedGraphics: ArrayList<GraphicBean>) {
        mSelGraphics = selectedGraphics
        // For example, three selected images give the text "添加(3)" and enable both send and
        // preview. An empty selection restores the bare label and disables both buttons, so
        // preview cannot be opened with nothing chosen.
        if (mSelGraphics.size > 0) {
            viewBinding.tvSend.text = "添加(${mSelGraphics.size})"
            viewBinding.tvSend.isSelected = true
            viewBinding.tvSend.isEnabled = true
            viewBinding.tvPreview.isSelected = true
            viewBinding.tvPreview.isEnabled = true
        } else {
            viewBinding.tvSend.text = "添加"
            viewBinding.tvSend.isSelected = false
            viewBinding.tvSend.isEnabled = false
            viewBinding.tvPreview.isSelected = false
            viewBinding.tvPreview.isEnabled = false
        }
    }

    override fun initStatusBarColor() = 0xFFE8E9EC.toInt()
}
