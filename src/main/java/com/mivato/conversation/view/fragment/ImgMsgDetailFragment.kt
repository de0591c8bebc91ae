/*
 * Shows one image message full-screen in a BigImageView, picking the best image it can find
 * locally or by download. newInstance sets up the BigImageViewer Glide loader and stores the
 * message in the arguments; initView reads it back. onResume then either starts loadImg or, for a
 * recalled message, shows a dialog whose button closes the activity. loadImg runs one main-thread
 * coroutine that shows a thumbnail first, then replaces it with the original or compressed image,
 * downloading through getImgFileByMsgDesc and copying into CacheUtil.IMG_PATH. The spinner's
 * visibility also gates the long-press menu, and the job is cancelled in onDestroyView.
 */
package com.mivato.conversation.view.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.github.piasy.biv.view.BigImageView
import com.mivato.chat.contract.IPreviewContract
import com.mivato.chat.presenter.PreviewPresenter
import com.mivato.conversation.R
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.util.saveImgCacheFile
import com.mivato.conversation.view.activity.ImgMsgDetailActivity
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.im.bean.bo.FileDesc
import com.mivato.im.bean.bo.ImageDesc
import com.mivato.im.bean.bo.ImageExtendDesc
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.enums.MsgContentType
import com.mivato.im.enums.MsgStatus
import com.mivato.im.util.ShowLogUtil
import com.mivato.imsdk.IMSdk
import com.mivato.pub.WTApp
import com.mivato.pub.base.WTFragment
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CommonSingleButtonDialog

class ImgMsgDetailFragment : WTFragment<IPreviewContract.IView, PreviewPresenter>(),
    IPreviewContract.IView {
    /**
     * Assigned in initView; loadImg checks its currentImageFile so a resume after a successful
     * load does not reload.
     */
    private lateinit var ivImage: BigImageView
    /**
     * Placeholder until initView replaces it with the message from the arguments.
     */
    private var msgBean: MsgBean = MsgBean()
    /**
     * Kept so onDestroyView can cancel it, because a GlobalScope coroutine is not tied to the
     * fragment's lifecycle.
     */
    private var loadJob: Job? = null
    private val rlContainerImage: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.rl_container_image)
    }
    private val pbLoading: ProgressBar by lazy {
        findViewById<ProgressBar>(R.id.pb_loading)
    }

    override fun initLayoutId(): Int = R.layout.fragment_img_msg_detail

    override fun initView() {
        Log.i("TAG", "img initView: ")
        ivImage = findViewById(R.id.iv_image)
        // The non-null assertion throws if the fragment was created without newInstance, since the
        // arguments or the MSG_BEAN entry are then missing.
        msgBean = arguments?.getParcelable(MSG_BEAN)!!
    }

    override fun onResume() {
        super.onResume()
        Log.i("TAG", "img onResume: ")
        // Runs on every resume, not only the first, so loadImg must stop early once an image is
        // shown.
        if (msgBean.status != MsgStatus.RECALL) {
            loadImg(msgBean)
        } else {
            NormalDialog.newInstance("消息被撤回", "")
                .setTvMsgVisibility(View.GONE)
                .setBtnNegativeVisibility(View.GONE)
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveOnClickListener {
                    activity?.finish()
                }
                .show(childFragmentManager)
        }
    }

    override fun initData() {
    }

    override fun setListener() {
        // Returns true to consume the long press. The cast throws if the host is not
        // ImgMsgDetailActivity. The control dialog opens only while the spinner is gone.
        findViewById<BigImageView>(R.id.iv_image).setOnLongClickListener {
            if (pbLoading.visibility == View.GONE) {
                (activity as ImgMsgDetailActivity).showControlDialog()
            }
            true
        }
    }

    override fun initStatusBarColor(): Int = Color.BLACK

    override fun initStatusBarDark(): Boolean = false

    override fun getGraphicList(graphicList: List<GraphicBean>) {
    }
    override fun onPause() {
        super.onPause()
        // Hides the spinner on pause even if a load is still running, which lets the long-press
        // check pass after the fragment resumes.
        if (pbLoading.visibility == View.VISIBLE) {
            pbLoading.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Cancelled before super so the coroutine stops before the views it updates are torn down.
        loadJob?.cancel()
        super.onDestroyView()
    }

    private fun loadImg(msgBean: MsgBean?) {
        // A non-null current file means the view already holds an image.
        if (ivImage.currentImageFile != null) {
            return
        }
        if (msgBean == null) {
            return
        }
        // A message without a description gets a toast and no coroutine, so the spinner is never
        // shown.
        if (msgBean.convertDescription() == null) {
            ToastUtil.show("消息中图像信息为空，无法下载加载")
            return
        }

        // Runs on the main dispatcher so view changes stay on the UI thread; only the Glide fetch
        // moves to IO.
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            pbLoading.visibility = View.VISIBLE
            Log.i("TAG", "loadImg: show loading donghua ---------------->")
            // Only IMG content is handled; for any other type the spinner stays visible.
            if (msgBean.contentType == MsgContentType.IMG) {
                // The cast throws if the description is not an ImageExtendDesc.
                val desc: ImageExtendDesc = msgBean.convertDescription() as ImageExtendDesc
                // Thumbnail phase: a stored local thumbnail path wins. If that path is set but the
                // file is gone, no thumbnail is shown.
                if (!TextUtils.isEmpty(desc.thumbLocalPath)) {
                    val file = File(desc.thumbLocalPath)
                    if (file.exists()) {
                        ShowLogUtil.info("加载本地图片缩略图1" + file.absolutePath)
                        pbLoading.visibility = View.GONE
                        ivImage.showImage(Uri.fromFile(file))
                    }
                } else {
                    val thumbUri = desc.thumb.uri
                    // The cache file name is the last "/" segment of the uri, for example
                    // "a/b/c.jpg" becomes "c.jpg". A uri with no slash uses the whole string.
                    val thumbList = thumbUri.split("/")
                    val file = File(CacheUtil.IMG_PATH + File.separator + thumbList[thumbList.size - 1])
                    if (!file.exists()) {
                        // When no cached thumbnail exists, the compressed image is downloaded and
                        // saved under the thumbnail's name. If the download fails, a dialog is
                        // shown and its button finishes the activity.
                        if (getImgFileByMsgDesc(desc) == null) {
                            activity?.supportFragmentManager?.let {
                                CommonSingleButtonDialog.newInstance(
                                    "图片加载失败",
                                    null,
                                    "确定"
                                ).apply {
                                    setOnDialogListener {
                                        this@ImgMsgDetailFragment.activity?.finish()
                                    }
                                }.show(it)
                            }
                        } else {
                            saveImgCacheFile(getImgFileByMsgDesc(desc)!!, file)?.let {
                                ShowLogUtil.info("加载网络缩略图" + file.absolutePath)
                                ivImage.showImage(Uri.fromFile(it))
                                pbLoading.visibility = View.GONE
                            }
                        }
                    } else {
                        ShowLogUtil.info("加载本地图片缩略图2" + file.absolutePath)
                        pbLoading.visibility = View.GONE
                        ivImage.showImage(Uri.fromFile(file))
                    }
                }

                // Second phase: the thumbnail is replaced by a local original if one exists.
                // Otherwise the code uses the compressed image when the description has no
                // original uri, and the cached or downloaded original when it does.
                if (!TextUtils.isEmpty(desc.originalLocalPath) && File(desc.originalLocalPath).exists()) {
                    val file = File(desc.originalLocalPath)
                    ShowLogUtil.info("加载本地图片原图1" + file.absolutePath)
                    pbLoading.visibility = View.GONE
                    ivImage.showImage(Uri.fromFile(file))
                } else {
                    if (desc.original == null || desc.original.uri == null) {
                        // If a compressed local path is set but its file is missing, this phase
                        // shows nothing more.
                        if (!TextUtils.isEmpty(desc.compressedLocalPath)) {
                            val file = File(desc.compressedLocalPath)
                            if (file.exists()) {
                                ShowLogUtil.info("加载本地图片压缩图1" + file.absolutePath)
                                Log.i("TAG", "loadImg: daolema----------------------------->")
                                ivImage.showImage(Uri.fromFile(file))
                                pbLoading.visibility = View.GONE
                            }
                        } else {
                            // With neither an original uri nor a compressed local path, the cached
                            // compressed file is used, or it is downloaded into IMG_PATH.
                            if (desc.compressed != null && desc.compressed.uri != null) {
                                val compressedUri = desc.compressed.uri
                                val compressedList = compressedUri.split("/")
                                val file = File(
                                    CacheUtil.IMG_PATH + File.separator + compressedList[compressedList.size - 1]
                                )
                                if (!file.exists()) {
                                    // A failed download ends the whole coroutine, leaving whatever
                                    // thumbnail is already on screen.
                                    getImgFileByMsgDesc(desc) ?: return@launch
                                    saveImgCacheFile(getImgFileByMsgDesc(desc)!!, file)?.let {
                                        ShowLogUtil.info("加载网络压缩图" + it.absolutePath)
                                        Log.i("TAG", "loadImg: daolema----------------------------->")
                                        pbLoading.visibility = View.GONE
                                        ivImage.showImage(Uri.fromFile(it))
                                    }
                                } else {
                                    ShowLogUtil.info("加载本地图片压缩图2" + file.absolutePath)
                                    Log.i("TAG", "loadImg: daolema----------------------------->")
                                    pbLoading.visibility = View.GONE
                                    ivImage.showImage(Uri.fromFile(file))
                                }
                            }
                        }
                    } else {
                        val originalUri = desc.original.uri
                        val originalList = originalUri.split("/")
                        val file =
                            File(CacheUtil.IMG_PATH + File.separator + originalList[originalList.size - 1])
                        if (file.exists()) {
                            ShowLogUtil.info("加载本地图片原图2" + file.absolutePath)
                            pbLoading.visibility = View.GONE
                            ivImage.showImage(Uri.fromFile(file))
                        } else {
                            // This check downloads the compressed image; only if that succeeds is
                            // the original fetched with isOriginal true. Either failure ends the
                            // coroutine.
                            getImgFileByMsgDesc(desc) ?: return@launch
                            saveImgCacheFile(
                                getImgFileByMsgDesc(desc, true) ?: return@launch,
                                file
                            )?.let {
                                ShowLogUtil.info("加载网络原图" + file.absolutePath)
                                pbLoading.visibility = View.GONE
                                ivImage.showImage(Uri.fromFile(it))
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 通过加密信息获取图片File对象
     * @param imgSrcBean ImageDesc
     * @return File 如果下载失败 返回 null
     */
    private suspend fun getImgFileByMsgDesc(
        imgSrcBean: ImageDesc,
        isOriginal: Boolean = false
    ): File? {
        // The compressed descriptor is the default; isOriginal switches to the original, which the
        // caller has already checked for a uri.
        var compressed: FileDesc = imgSrcBean.compressed
        if (isOriginal) {
            compressed = imgSrcBean.original
        }
        // The model bundles the download URL from the SDK navigator with the descriptor's key and
        // iv, so Glide receives all three.
        val fileImgBean =
            FileImgBean(IMSdk.SINGLETON.navigatorManager.getImgUrl(compressed), compressed.key, compressed.iv)
        return try {
            withContext(Dispatchers.IO) {
                // submit().get() blocks until Glide finishes, so it runs on the IO dispatcher
                // instead of the main thread.
                Glide.with(WTApp.instance.baseContext).asFile().load(fileImgBean).submit().get()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than turned into null, so a cancelled job stops
            // instead of taking the failure path.
            throw e
        } catch (e: Exception) {
            // Any other load failure, including interruption, becomes null for the caller to handle.
            null
        }
    }

    companion object {
        /**
         * Bundle key shared by newInstance and initView.
         */
        private const val MSG_BEAN = "MSG_BEAN"
        fun newInstance(msgBean: MsgBean): ImgMsgDetailFragment {
            // Initialized on every newInstance call, so the BigImageView inflated later has a
            // Glide-backed loader.
            BigImageViewer.initialize(GlideImageLoader.with(WTApp.instance.baseContext))
            val bundle = Bundle()
            bundle.putParcelable(MSG_BEAN, msgBean)
            return ImgMsgDetailFragment().apply {
                arguments = bundle
            }
        }
    }
}
