/*
 * Shows a message's images and videos in a full-screen ViewPager2, starting at the message passed
 * in the intent and paging through neighbouring media messages fetched from the IM SDK. initView
 * seeds dataList with the passed message and at most the neighbours returned by one pre and one
 * next call; onPageSelected then grows the list at whichever end the user reaches and reports the
 * inserted range to MsgDetailAdapter. A bottom overlay (clController) opened by showControlDialog
 * offers save, share, forward and cancel; opening it locks swiping and each action unlocks it.
 * Save and share first request a storage permission, then run on a main-thread coroutine that
 * moves Glide's blocking loads onto the IO dispatcher and picks a MediaStore path on Android Q and
 * later or a direct file path before that. A message listener registered in initView and
 * unregistered on back or destroy reacts to recalls of the shown message and of other loaded
 * messages.
 */
package com.mivato.conversation.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.contactext.ContactRouteManager
import com.mivato.conversation.R
import com.mivato.conversation.contract.IImgDetailContract
import com.mivato.conversation.presenter.ImgDetailPresenter
import com.mivato.conversation.util.saveFileToCamera
import com.mivato.conversation.util.saveImgCacheFile
import com.mivato.conversation.view.adapter.MsgDetailAdapter
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.conversation.view.fragment.ImgMsgDetailFragment
import com.mivato.conversation.view.fragment.VideoMsgDetailFragment
import com.mivato.im.bean.bo.FileDesc
import com.mivato.im.bean.bo.ImageDesc
import com.mivato.im.bean.bo.ImageExtendDesc
import com.mivato.im.bean.bo.VideoExtendDesc
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.enums.MsgContentType
import com.mivato.im.enums.MsgStatus
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.OnMsgListener
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.SaveBitmapUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements IImgDetailContract.IView itself; the two contract callbacks at the end of the class
 * are empty.
 */
class ImgMsgDetailActivity : WTActivity<IImgDetailContract.IView, ImgDetailPresenter>(),
    IImgDetailContract.IView {

    companion object {
        /**
         * Opens this screen for one message; the message is the only input and becomes the page
         * that is first shown.
         */
        fun start(
            context: Context,
            msgBean: MsgBean
        ) {
            Intent(
                context,
                ImgMsgDetailActivity::class.java
            ).apply {
                // The key must match the one initView reads with getParcelableExtra, so MsgBean
                // travels as a Parcelable in the extras.
                putExtras(bundleOf("MSG_BEAN" to msgBean))
                context.startActivity(this)
            }
        }
    }

    private lateinit var ivBack: AppCompatImageView
    private lateinit var ivResend: AppCompatImageView
    private lateinit var ivShare: AppCompatImageView
    private lateinit var ivSave: AppCompatImageView
    private lateinit var tvCancel: AppCompatTextView
    private lateinit var viewPager: ViewPager2
    /**
     * The long-press overlay holding save, share, forward and cancel; showControlDialog makes it
     * visible and every action hides it again.
     */
    lateinit var clController: ConstraintLayout
    private lateinit var viewPagerAdapter: MsgDetailAdapter

    val TAG = "ImgMsgDetailActivity"
    /**
     * Ordered media messages backing the pager; pre inserts at index 0 and next appends, so page
     * indices shift whenever older items are added.
     */
    private var dataList: MutableList<MsgBean> =
        mutableListOf()           //图片或视频消息列表
    private val fragments = ArrayList<Fragment>()

    /**
     * The starting value is replaced in initView by the count pre returns, which is the index of
     * the passed message.
     */
    private var currentPosition: Int = 1                            //当前图片或视频的下标
    /**
     * True until the first onPageSelected call, which has no earlier page whose video would need
     * releasing.
     */
    private var firstSelect = true
    /**
     * Also read by the save, share and forward actions, so those always act on the page last
     * reported by onPageSelected.
     */
    var currentMsgBean: MsgBean? = null                         //当前图片或视频的消息

    override fun initLayoutId(): Int = R.layout.activity_img_detail

    override fun initStatusBarColor(): Int {
        return resources.getColor(R.color.black)
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun initView() {

        // Applies the black colour and the false dark flag returned by the two overrides above.
        StatusBarUtil.setStatusBarTranslucent(window, false)
        StatusBarUtil.setStatusBarColor(window, initStatusBarColor(), false)
        StatusBarUtil.setStatusBarStyle(
            window,
            initStatusBarDark()
        )


        clController = findViewById(R.id.cl_long_press_dialog)
        ivBack = findViewById(R.id.iv_back_img)
        ivSave = findViewById(R.id.iv_save_img)
        ivShare = findViewById(R.id.iv_share_img)
        ivResend = findViewById(R.id.iv_resend_img)
        tvCancel = findViewById(R.id.tv_cancel_text)
        viewPager = findViewById(R.id.vp_img_container)

        // The extra is required: without it the non-null assertions below throw before the pager
        // is built.
        currentMsgBean = intent.getParcelableExtra("MSG_BEAN")    //当前图片或视频的消息
        dataList.add(currentMsgBean!!)
        // pre inserts earlier messages ahead of the passed one, so its return value is the passed
        // message's index; for example two earlier items put it at position 2.
        currentPosition = pre(currentMsgBean!!)
        // The returned count is not needed here because the appended items follow the current one
        // and do not move it.
        next(currentMsgBean!!)
        viewPagerAdapter = MsgDetailAdapter(dataList, this)
        viewPager.adapter = viewPagerAdapter
        // Jumps straight to the passed message without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false)
        // Must be paired with the unregister calls in onBackPressed and onDestroy.
        IMSdk.SINGLETON.msgManager.registerOnMessageListener(mOnMessageListener)
    }

    override fun initData() {
    }

    override fun setListener() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected:position =  $position")
                // Releases playback of the page being left, looked up by message id in the
                // adapter's fragment map, before currentMsgBean moves on.
                if (!firstSelect) {
                    val fragment = viewPagerAdapter.fragments[currentMsgBean?.id]
                    if (fragment is VideoMsgDetailFragment)
                        fragment.releaseSource()
                }

                firstSelect = false
                currentPosition = position
                currentMsgBean = dataList[currentPosition]
                // Posted so the list is grown and the adapter notified after this page-change
                // callback returns rather than during it.
                viewPager.post {
                    if (position == 0) {
                        val pre = pre(dataList[0])
                        // When pre finds nothing the range has length 0 and nothing changes; with
                        // a single item, position 0 is also the last index but only this branch
                        // runs.
                        viewPagerAdapter.notifyItemRangeInserted(0, pre)
                    } else if (position == dataList.size - 1) {
                        // Read before next appends, so it is the index of the first new item; with
                        // 3 items on page 2 and one found, the range is (3, 1).
                        val start = dataList.size
                        val next = next(dataList[dataList.size - 1])
                        viewPagerAdapter.notifyItemRangeInserted(start, next)
                    }
                }
            }
        })

        ivBack.clickWithTrigger {
            onBackPressed()
        }

        //保存图片
        ivSave.clickWithTrigger {
            // WRITE_EXTERNAL_STORAGE is requested first; a denial or cancel closes the whole
            // screen.
            Permissions.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onSuccess {
                    // The Job's apply hides the overlay right after the coroutine is launched,
                    // without waiting for the save to finish.
                    GlobalScope.launch(Dispatchers.Main) {
                        //可用空间（MB）
                        val surplusStore =
                            StatFs(Environment.getExternalStorageDirectory().path).availableBytes / 1000000
                        if (surplusStore < 100) {
                            val dialog = NormalDialog.newInstance("内存已满，请清理空间后操作", "")
                                .setTvMsgVisibility(View.GONE)
                                .setBtnNegativeVisibility(View.GONE)
                                .setDialogGravity(Gravity.CENTER)
                                .setBtnPositiveOnClickListener { }
                            dialog.show(supportFragmentManager)
                            return@launch
                        }

                        // From Q on, media goes to DCIM through SaveBitmapUtils, images as a
                        // decoded Bitmap; before Q the file itself is copied by saveFileToCamera.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The VideoExtendDesc cast is only made for VIDEO messages; every
                            // other type is treated as an image.
                            if (currentMsgBean?.contentType == MsgContentType.VIDEO) {
                                val desc =
                                    currentMsgBean?.convertDescription() as VideoExtendDesc
                                SaveBitmapUtils.saveVideoToDCIM(File(desc.videoLocalPath)) {
                                    ToastUtil.show("保存成功")
                                }
                                return@launch
                            }
                            // Any failure while loading or decoding the bitmap, including a
                            // description of the wrong type, ends the save here with a failure
                            // toast.
                            val bitmap = try {
                                getImgBitmapByMsgDesc()
                            } catch (e: Exception) {
                                Log.e(TAG, "save image failed", e)
                                ToastUtil.show("保存失败")
                                return@launch
                            }
                            SaveBitmapUtils.saveImageToDCIM(bitmap) {
                                ToastUtil.show("保存成功")
                            }
                        } else {
                            // The second argument to saveFileToCamera is true for videos and false
                            // for images; a null result counts as failure below.
                            val file: File? = if (currentMsgBean?.contentType == MsgContentType.VIDEO) {
                                val desc =
                                    currentMsgBean?.convertDescription() as VideoExtendDesc
                                saveFileToCamera(File(desc.videoLocalPath), true)
                            } else {
                                try {
                                    saveFileToCamera(getImgFile(), false)
                                } catch (e: Exception) {
                                    Log.e(TAG, "save image failed", e)
                                    null
                                }
                            }

                            if (file != null) ToastUtil.show("保存成功")
                            else ToastUtil.show("保存失败")
                        }
                    }.apply { clController.visibility = View.GONE }
                }
                .onFailure { _, _ ->
                    finish()
                }
                .onCancel { _, _ ->
                    finish()
                }
                .requestAndNotShow()
            // Runs as soon as the permission request starts, not after it is answered.
            viewPager.isUserInputEnabled = true
        }

        //分享图片
        ivShare.clickWithTrigger {
            // Sharing needs READ_EXTERNAL_STORAGE; denial or cancel also finishes the activity.
            Permissions.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess {
                    GlobalScope.launch(Dispatchers.Main) {
                        // On Q and later the media is first saved to DCIM and the share intent is
                        // built inside the save callback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (currentMsgBean?.contentType == MsgContentType.VIDEO) {
                                val desc =
                                    currentMsgBean?.convertDescription() as VideoExtendDesc
                                SaveBitmapUtils.saveVideoToDCIM(File(desc.videoLocalPath)) {
                                    // The callback's argument is joined to the external storage
                                    // root to locate the copy that was just saved.
                                    val file = File(
                                        Environment.getExternalStorageDirectory().path + File.separator + it
                                    )
                                    val intent = Intent(Intent.ACTION_SEND).apply {
                                        type = "video/"
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            //如果分享的是图片（非视频）需要修改type为 type = "image/"
                                            //并且addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            val uriForFile = FileProvider.getUriForFile(
                                                this@ImgMsgDetailActivity,
                                                packageName + ".fileProvider",
                                                file
                                            )
                                            putExtra(Intent.EXTRA_STREAM, uriForFile)
                                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                                        } else {
                                            putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                                        }
                                    }
                                    // Request code 0; onActivityResult only logs what comes back.
                                    startActivityForResult(
                                        Intent.createChooser(
                                            intent,
                                            title
                                        ), 0
                                    )
                                }
                            } else {
                                val bitmap = try {
                                    getImgBitmapByMsgDesc()
                                } catch (e: Exception) {
                                    Log.e(TAG, "share image failed", e)
                                    ToastUtil.show("分享失败")
                                    return@launch
                                }
                                SaveBitmapUtils.saveImageToDCIM(bitmap) {
                                    val file = File(
                                        Environment.getExternalStorageDirectory().path + File.separator + it
                                    )
                                    val intent = Intent(Intent.ACTION_SEND).apply {
                                        type = "image/"
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            //如果分享的是图片（非视频）需要修改type为 type = "image/"
                                            //并且addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            val uriForFile = FileProvider.getUriForFile(
                                                this@ImgMsgDetailActivity,
                                                packageName + ".fileProvider",
                                                file
                                            )
                                            putExtra(Intent.EXTRA_STREAM, uriForFile)
                                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                                        } else {
                                            putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                                        }
                                    }
                                    startActivityForResult(
                                        Intent.createChooser(intent, title),
                                        0
                                    )
                                }

                            }
                        } else {
                            // Before Q, a video is shared straight from its local path, while an
                            // image is fetched through Glide and copied by saveImgCacheFile.
                            val file: File? =
                                if (currentMsgBean?.contentType == MsgContentType.VIDEO) {
                                    val desc =
                                        currentMsgBean?.convertDescription() as VideoExtendDesc
                                    File(desc.videoLocalPath)
                                } else {
                                    try {
                                        saveImgCacheFile(getImgFile())
                                    } catch (e: Exception) {
                                        Log.e(TAG, "share image failed", e)
                                        null
                                    }
                                }

                            // A null file ends the share with only a log line and no toast.
                            if (file != null) {
                                val intent = Intent(Intent.ACTION_SEND).apply {
                                    // Chosen from the content type, matching the image and video
                                    // split made when picking the file.
                                    type = if (currentMsgBean?.contentType == MsgContentType.VIDEO) "video/*" else "image/*"
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        //如果分享的是图片（非视频）需要修改type为 type = "image/"
                                        //并且addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        val uriForFile = FileProvider.getUriForFile(
                                            this@ImgMsgDetailActivity,
                                            packageName + ".fileProvider",
                                            file
                                        )
                                        putExtra(Intent.EXTRA_STREAM, uriForFile)
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                                    } else {
                                        putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                                    }
                                }
                                startActivityForResult(
                                    Intent.createChooser(intent, title),
                                    0
                                )
                            } else Log.i(TAG, "分享失败！！")
                        }
                        // Reached on each path that does not return early, after the share chooser
                        // has been requested.
                        clController.visibility = View.GONE
                    }
                }
                .onFailure { _, _ ->
                    finish()
                }
                .onCancel { _, _ ->
                    finish()
                }
                .requestAndNotShow()
            // Like save, swiping is unlocked immediately rather than after the share completes.
            viewPager.isUserInputEnabled = true
        }

        ivResend.clickWithTrigger {
            // The forward picker calls back with the chosen targets; apply hides the overlay as
            // soon as the picker is started.
            ContactRouteManager.startForwardItTo(this, currentMsgBean!!) { checkedList ->
                checkedList.forEach {
                    // Each entry's first value is the conversation id, and its second becomes the
                    // forwarded message's type.
                    val conversation_id = it.first
                    val sendMsg = MsgBean.createForwardMsg(conversation_id, currentMsgBean!!)
                    sendMsg.type = it.second
                    // One forward message is built and sent per chosen target, and each send's
                    // callback shows its own toast.
                    IMSdk.SINGLETON.msgManager.sendMsg(sendMsg) {
                        toastShort("已转发至会话列表")
                    }
                }
            }.apply { clController.visibility = View.GONE }
            viewPager.isUserInputEnabled = true
        }

        tvCancel.clickWithTrigger {
            clController.visibility = View.GONE
            viewPager.isUserInputEnabled = true
        }
    }

    /**
     * Overrides the default back handling: it releases the current video, drops the listener and
     * finishes without calling super.
     */
    override fun onBackPressed() {
        Log.i(TAG, "onBackPressed: ")
        val fragment = viewPagerAdapter.fragments[currentMsgBean?.id]
        if (fragment is VideoMsgDetailFragment)
            fragment.releaseSource()

        IMSdk.SINGLETON.msgManager.unregisterOnMessageListener(mOnMessageListener)
        finish()
    }

    override fun onDestroy() {
        // Also runs when the activity is destroyed without back being pressed.
        IMSdk.SINGLETON.msgManager.unregisterOnMessageListener(mOnMessageListener)
        super.onDestroy()
    }

    /**
     * Receives the share chooser's result, which is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult: requestCode = $requestCode")
        Log.i(TAG, "onActivityResult: resultCode = $resultCode")
        Log.i(TAG, "onActivityResult: data = $data")
    }

    /**
     * 获取消息图片文件（原图-没有就用压缩图）
     */
    private suspend fun getImgFile(): File {
        // Only reached for non-video messages; any other description type fails this cast and the
        // exception reaches the caller's try.
        val desc: ImageDesc = currentMsgBean?.convertDescription() as ImageDesc
        // Prefers the original image and falls back to the compressed one; the thumbnail is not
        // used here.
        val original: FileDesc = desc.original ?: desc.compressed
        val fileImgBean =
            FileImgBean(IMSdk.SINGLETON.navigatorManager.getImgUrl(original), original.key, original.iv)

        // Glide's submit().get() blocks until the file is ready, so it runs on the IO dispatcher,
        // and a failed load surfaces as an exception to the callers.
        return withContext(Dispatchers.IO) {
            Glide.with(this@ImgMsgDetailActivity)
                .asFile()
                .load(fileImgBean)
                .submit()
                .get()
        }
    }

    /**
     * 获取消息图片bitmap（原图-没有就用压缩图-没有缩略图）
     */
    private suspend fun getImgBitmapByMsgDesc(): Bitmap {
        val desc: ImageDesc = currentMsgBean?.convertDescription() as ImageDesc
        // Fallback order is original, then compressed, then thumbnail.
        val original: FileDesc = desc.original ?: (desc.compressed ?: desc.thumb)
        val fileImgBean =
            FileImgBean(IMSdk.SINGLETON.navigatorManager.getImgUrl(original), original.key, original.iv)

        // If the chosen FileDesc lacks a uri, key or iv, it is not fetched through Glide; the
        // local thumbnail file is decoded instead, which requires an ImageExtendDesc.
        if (original.uri == null || original.key == null || original.iv == null) {
            return BitmapFactory.decodeFile((desc as ImageExtendDesc).thumbLocalPath)
        }

        // Same blocking Glide pattern as getImgFile, but decoding straight to a Bitmap for the
        // MediaStore save.
        return withContext(Dispatchers.IO) {
            Glide.with(this@ImgMsgDetailActivity)
                .asBitmap()
                .load(fileImgBean)
                .submit()
                .get()
        }


    }

    /**
     * Appends the media messages that follow the given one, creating an image or video fragment
     * for each, and returns how many were added so callers can notify the adapter.
     */
    fun next(currentMsgBean: MsgBean): Int {
        val nextImg = IMSdk.SINGLETON.msgManager.getNextImg(currentMsgBean, 1)
        nextImg.forEach {
            if (it.contentType == MsgContentType.IMG)
                fragments.add(ImgMsgDetailFragment.newInstance(it))
            else {
                fragments.add(VideoMsgDetailFragment.newInstance(it))
            }
        }
        // Appending leaves every existing index unchanged, so the current page does not move.
        dataList.addAll(nextImg)
        return nextImg.size
    }

    /**
     * Inserts the media messages that precede the given one at the start of dataList and returns
     * their count, which callers use as the inserted range and as the new index shift.
     */
    fun pre(currentMsgBean: MsgBean): Int {
        val preImg = IMSdk.SINGLETON.msgManager.getPreImg(currentMsgBean, 1)
        // Reversed so that, after insertion at index 0, the element the SDK returned first sits
        // directly before the given message.
        preImg.reverse()
        preImg.forEach {
            if (it.contentType == MsgContentType.IMG)
                fragments.add(ImgMsgDetailFragment.newInstance(it))
            else {
                fragments.add(VideoMsgDetailFragment.newInstance(it))
            }
        }

        dataList.addAll(0, preImg)
        return preImg.size
    }

    /**
     * Shows the action overlay and disables swiping so the pager cannot change currentMsgBean
     * while an action is chosen.
     */
    fun showControlDialog() {
        clController.visibility = View.VISIBLE
        viewPager.isUserInputEnabled = false
    }

    /**
     * Registered in initView; only updates whose status is RECALL are acted on.
     */
    private val mOnMessageListener: OnMsgListener = object : OnMsgListener {
        override fun onUpdate(msgBean: MsgBean) {
            // A recall of the message being shown opens a dialog whose only button finishes the
            // screen.
            if (msgBean.id == (currentMsgBean?.id) && (msgBean.status == MsgStatus.RECALL)) {
                // The dialog work is moved onto the main thread with runOnUiThread.
                runOnUiThread {
                    // Skips the dialog when the activity is already finishing, since it would be
                    // shown through this activity's fragment manager.
                    if (!isFinishing) {
                        NormalDialog.newInstance("消息被撤回", "")
                            .setTvMsgVisibility(View.GONE)
                            .setBtnNegativeVisibility(View.GONE)
                            .setDialogGravity(Gravity.CENTER)
                            .setBtnPositiveOnClickListener { finish() }
                            .show(supportFragmentManager)
                    }

                }

            } else if (msgBean.status == MsgStatus.RECALL) {
                // Recalls of other loaded messages only mark their entries in dataList; the pager
                // stays open.
                runOnUiThread {
                    dataList.forEach {
                        // An entry matches only when its sender, receiver and id all equal the
                        // update's.
                        if (it.fromId == msgBean.fromId && it.toId == msgBean.toId && it.id == msgBean.id) {
                            it.status = MsgStatus.RECALL
                        }
                    }
                }
            }
        }
    }

    /**
     * This screen takes its data from the intent and the IM SDK, so both presenter results are
     * ignored.
     */
    override fun getConversationDataFailure(msg: String?) {
    }

    override fun getConversationDataSuccess(data: List<MsgBean>?) {
    }
}
