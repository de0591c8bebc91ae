/*
 * Lets the user pick images from device albums and hands the picks back to the caller. start()
 * launches this screen through a tag-reused EmptyFragment on the calling activity and, on
 * RESULT_OK, passes the returned list and "original" flag to resultOK. initData asks for storage
 * permission before the presenter loads data, which comes back through getGraphicList and
 * getAlbumList into the two adapters. The selection lives in mSelGraphics and is replaced by the
 * grid adapter's callback or by PreviewActivity's result. updateSelList keeps the send and preview
 * buttons in step with it.
 */
package com.mivato.conversation.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mivato.chat.contract.IPickPictureContract
import com.mivato.chat.presenter.PickGraphicPresenter
import com.mivato.common.rcv.decoration.GridDividerDecoration
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.databinding.ActivityPickGraphicBinding
import com.mivato.conversation.view.adapter.RcvAlbumAdapter
import com.mivato.conversation.view.adapter.RcvGraphicAdapter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.util.OnPreventRepeatItemClickListener
import com.mivato.pub.util.Permissions
import com.mivato.pub.view.widget.image.AlbumBean

/**
 *@Description
 * 图片选择界面
 */
class PickGraphicActivity :
  WTActivity2<IPickPictureContract.IView, PickGraphicPresenter, ActivityPickGraphicBinding>(),
  IPickPictureContract.IView {

  private val rcvAlbumAdapter: RcvAlbumAdapter by lazy { RcvAlbumAdapter(context) }
  private val rcvGraphicAdapter: RcvGraphicAdapter by lazy { RcvGraphicAdapter(context) }
  /**
   * Current selection, replaced as a whole by updateSelList; it goes to PreviewActivity and is
   * written into the result by sendGraphic.
   */
  private var mSelGraphics = ArrayList<GraphicBean>()
  /**
   * Graphics shown in the grid, swapped for the tapped album's childList on album change.
   */
  private var mGraphics = ArrayList<GraphicBean>()
  /**
   * Starts at defaultAlbumBucketId and is set from the tapped album; PreviewActivity receives it.
   */
  private var curAlbumBucketId: String = defaultAlbumBucketId

  companion object {
    /**
     * Keys shared by sendGraphic, which writes them, and start's result callback, which reads
     * them, so both sides must use the same constants.
     */
    private const val IS_ORIGINAL = "is_original"
    private const val SEL_GRAPHIC_LIST = "sel_graphic_list"
    const val defaultAlbumBucketId = "111"
    fun start(
      context: Context,
      resultOK: (ArrayList<GraphicBean>, Boolean) -> Unit
    ) {
      // The caller must be a FragmentActivity, otherwise this cast throws ClassCastException.
      val activity = context as FragmentActivity
      val intent = Intent(activity, PickGraphicActivity::class.java)
      // Looking the fragment up by tag reuses it, so repeated calls do not add duplicates.
      var fragment = activity.supportFragmentManager
        .findFragmentByTag(EmptyFragment::class.java.simpleName)
      if (null == fragment) {
        fragment = EmptyFragment()
        activity.supportFragmentManager.beginTransaction()
          .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
        // Runs the add at once so the fragment is attached before startActivityForResult is called
        // on it.
        activity.supportFragmentManager.executePendingTransactions()
      }
      (fragment as EmptyFragment).startActivityForResult(intent) { requestCode, resultCode, data ->
        if (RESULT_OK == resultCode) {
          // A null result Intent is replaced by an empty one before the extras are read.
          val result = data ?: Intent()
          val selectGraphics =
            result.getParcelableArrayListExtra<GraphicBean>(SEL_GRAPHIC_LIST) as ArrayList<GraphicBean>
          resultOK(selectGraphics, result.getBooleanExtra(IS_ORIGINAL, false))
        }
      }
    }
  }

  override fun initView() {
    viewBinding.rcvAlbum.adapter = rcvAlbumAdapter
    viewBinding.rcvGraphic.adapter = rcvGraphicAdapter
    // Spacing is 24px between columns and rows and at the bottom, with 32px at the outer left and
    // right edges.
    viewBinding.rcvGraphic.addItemDecoration(
      GridDividerDecoration.Builder()
        .setColumnWidth(
          resources.getDimensionPixelSize(R.dimen.px24)
        )//列距
        .setFirstColumnLeftWidth(
          resources.getDimensionPixelSize(R.dimen.px32)
        )//第一列距离左边距离
        .setLastColumnRightWidth(
          resources.getDimensionPixelSize(R.dimen.px32)
        ) //最后一列距离右边距离
        .setRowWidth(
          resources.getDimensionPixelSize(R.dimen.px24)
        )//行距
        .setLastRowBottomWidth(
          resources.getDimensionPixelSize(R.dimen.px24)
        )//最后一行底部距离
        .setOffset(true)
        .build()
    )
  }

  override fun setListener() {
    viewBinding.ivBack.setOnClickListener { finish() }
    viewBinding.tvAlbumName.setOnClickListener {
      // The selected state drives both the arrow image and whether the album list is shown.
      viewBinding.tvAlbumName.isSelected = !viewBinding.tvAlbumName.isSelected
      if (viewBinding.tvAlbumName.isSelected) {
        viewBinding.tvAlbumName.ivImg
          .setImageResource(R.anim.img_pick_iv_album_name_src_seleted)
        viewBinding.flAlbumListContainer.visibility = View.VISIBLE
      } else {
        viewBinding.tvAlbumName.ivImg
          .setImageResource(R.drawable.img_pick_iv_album_name_src_normal)
        viewBinding.flAlbumListContainer.visibility = View.GONE
      }
    }
    viewBinding.tvPreview.setOnClickListener {
      // Preview opens at position 0 in preview mode. Tapping a grid item passes that item's
      // position with isPreview false.
      jumpPreviewActivity(0, true)
    }
    viewBinding.ivOriginal.setOnClickListener {
      viewBinding.ivOriginal.isSelected = !viewBinding.ivOriginal.isSelected
    }
    viewBinding.tvSend.setOnClickListener {
      // sendGraphic sets the result before finish so the caller receives it.
      sendGraphic()
      finish()
    }
    rcvAlbumAdapter.setOnItemClickListener(object :
      OnPreventRepeatItemClickListener<AlbumBean<GraphicBean>>() {
      override fun onNotRepeatClick(
        holder: BaseViewHolder?,
        itemData: AlbumBean<GraphicBean>?,
        position: Int
      ) {
        // Switches the grid to the tapped album and updates the title. performClick re-runs the
        // toggle above, which closes the album list because it was open.
        curAlbumBucketId = itemData!!.bucketId!!
        mGraphics = itemData!!.childList as ArrayList<GraphicBean>
        rcvGraphicAdapter!!.setDataList(mGraphics)
        viewBinding.tvAlbumName.tvText.text = itemData!!.bucketDisplayName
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
        jumpPreviewActivity(position, false)
      }
    })

    rcvGraphicAdapter.setSelectedCountChanged(object : RcvGraphicAdapter.SelectedChangeListener {
      override fun onSelectedCountChanged(selectedGraphics: ArrayList<GraphicBean>) {
        // The adapter reports the whole selected list on every change, not a delta.
        updateSelList(selectedGraphics)
      }
    })
  }

  override fun initData() {
    // The presenter is queried only after permission is granted. On failure or cancel the screen
    // finishes with no result set, so start's callback does nothing.
    Permissions
      .init(this)
      .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
      .onSuccess {
        presenter?.getGraphicList()
      }
      .onFailure { _, _ -> finish() }
      .onCancel { _, _ -> finish() }.requestAndNotShow();

  }

  override fun getGraphicList(graphicList: List<GraphicBean>) {
    mGraphics = graphicList as ArrayList<GraphicBean>
    rcvGraphicAdapter.setDataList(mGraphics)
  }

  override fun getAlbumList(albumList: ArrayList<AlbumBean<GraphicBean>>) {
    rcvAlbumAdapter.setDataList(albumList)
  }

  private fun sendGraphic() {
    // The activity's own launch intent carries the result extras.
    intent.putExtra(SEL_GRAPHIC_LIST, mSelGraphics)
    intent.putExtra(IS_ORIGINAL, viewBinding.ivOriginal.isSelected)
    setResult(RESULT_OK, intent)
  }

  private fun jumpPreviewActivity(curPos: Int, isPreview: Boolean) {
    PreviewActivity.start(
      this@PickGraphicActivity,
      mSelGraphics,
      viewBinding.ivOriginal.isSelected, isPreview, curPos, curAlbumBucketId
    ) { selectGraphics: ArrayList<GraphicBean>, isOriginal: Boolean, justSend: Boolean ->
      updateSelList(selectGraphics)
      // When the preview returns, the original flag is adopted, and then the selection is either
      // sent at once or pushed back to the grid so its marks match.
      viewBinding.ivOriginal.isSelected = isOriginal
      if (justSend) {
        sendGraphic()
        finish()
      } else {
        rcvGraphicAdapter.refreshSelList(mSelGraphics)
      }
    }
  }

  private fun updateSelList(selectedGraphics: ArrayList<GraphicBean>) {
    mSelGraphics = selectedGraphics
    // With 3 items selected, send reads "发送(3)" and both buttons are enabled. With 0 items, the
    // label is plain "发送" and both buttons are disabled.
    if (mSelGraphics.size > 0) {
      viewBinding.tvSend.text = "发送(${mSelGraphics.size})"
      viewBinding.tvSend.isSelected = true
      viewBinding.tvSend.isEnabled = true

      viewBinding.tvPreview.isSelected = true
      viewBinding.tvPreview.isEnabled = true
    } else {
      viewBinding.tvSend.text = "发送"
      viewBinding.tvSend.isSelected = false
      viewBinding.tvSend.isEnabled = false
      viewBinding.tvPreview.isSelected = false
      viewBinding.tvPreview.isEnabled = false
    }
  }

  override fun initStatusBarColor(): Int {
    // ARGB colour with full alpha; toInt keeps the bit pattern as a negative Int.
    return 0xFFE8E9EC.toInt()
  }
}
