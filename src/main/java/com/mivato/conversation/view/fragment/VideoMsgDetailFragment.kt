/*
 * Shows one video message full-screen: the message comes in as a Parcelable argument, and each
 * onResume either plays the locally stored file, downloads and stores it first, or shows a recall
 * dialog. Playback goes through an IMediaPlayer whose listener drives the UI: onPrepared enables
 * the controls and leaves the player paused, while start and pause turn on and off a 500 ms
 * handler loop that moves the seek bar. A successful download writes the local path back into the
 * message and persists it, so later loads take the local branch. onPause pauses and stops the
 * loop, and onDestroy frees the player.
 */
package com.mivato.conversation.view.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.mivato.chat.contract.IPreviewContract
import com.mivato.chat.presenter.PreviewPresenter
import com.mivato.common.util.ViewExtension
import com.mivato.common.util.device.ScreenUtil
import com.mivato.conversation.R
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.util.TimeFormatUtil
import com.mivato.conversation.view.activity.ImgMsgDetailActivity
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.im.bean.bo.VideoExtendDesc
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.enums.MsgStatus
import com.mivato.im.util.ShowLogUtil
import com.mivato.img.util.ImgLoadUtil
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.manager.DownloadManager
import com.mivato.media.IMediaPlayer
import com.mivato.media.IMediaPlayerListener
import com.mivato.media.MediaPlayerHelper
import com.mivato.media.MediaPlayerType
import com.mivato.pub.WTApp
import com.mivato.pub.base.WTFragment
import com.mivato.pub.ext.addCallback
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.brilerix.ticommon.tiutil.TiObjectConverter
import unnamed.CommonSingleButtonDialog

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Meant to be hosted by ImgMsgDetailActivity: the long-press handler casts activity to that type,
 * and the download callbacks read its currentMsgBean.
 */
class VideoMsgDetailFragment : WTFragment<IPreviewContract.IView, PreviewPresenter>(), IPreviewContract.IView {
    companion object {
        private const val MSG_BEAN = "MSG_BEAN"
        /**
         * Initializes BigImageViewer with a Glide loader on every call, then stores the message
         * under MSG_BEAN so initView can read it back when the fragment is created or restored.
         */
        fun newInstance(msgBean: MsgBean): VideoMsgDetailFragment {
            BigImageViewer.initialize(GlideImageLoader.with(WTApp.instance.baseContext))
            val mBundle = Bundle()
            mBundle.putParcelable(MSG_BEAN, msgBean)
            val fragment = VideoMsgDetailFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }

    private lateinit var surfaceView: SurfaceView
    lateinit var mMediaPlayer:IMediaPlayer
    lateinit var tvCurTime: TextView
    lateinit var tvTotalTime: TextView
    private lateinit var ivFirstImage: ImageView


    private lateinit var seekBar: SeekBar
    private lateinit var ivPlayOrPause: ImageView
    private lateinit var ivCenterPlay: ImageView
    lateinit var pbLoading: ProgressBar
    private lateinit var clContainer: ConstraintLayout //视频的container


    /**
     * Replaced in initView by the argument, which can leave it null; loadVideo then returns
     * without doing anything.
     */
    private var msgBean: MsgBean? = MsgBean()
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set when a download starts and cleared on the main thread in either callback. onResume can
     * run again while an earlier download is still in flight, and this flag stops a second
     * download of the same file.
     */
    private var isDownloading = false

    override fun initLayoutId(): Int {
        return R.layout.fragment_video_msg_detail
    }

    override fun initStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    /**
     * setListener uses the lateinit views and the player assigned here, so this must run first.
     * The center play button starts hidden and appears only once pause or hideLoadingView shows
     * it.
     */
    override fun initView() {
        Log.i("TAG", "video initView: ")
        surfaceView = findViewById(R.id.surface_view)
        tvCurTime = findViewById(R.id.tv_cur_time)
        tvTotalTime = findViewById(R.id.tv_total_time)
        ivFirstImage = findViewById(R.id.iv_first_image)
        seekBar = findViewById(R.id.seek_bar)
        ivPlayOrPause = findViewById(R.id.iv_play_or_pause)
        ivCenterPlay = findViewById(R.id.iv_center_play)
        pbLoading = findViewById(R.id.pb_loading)
        clContainer = findViewById(R.id.rl_container_video)

        ivCenterPlay.visibility = View.GONE

        msgBean = arguments?.getParcelable(MSG_BEAN)
        surfaceView.holder.setKeepScreenOn(true)

        // The player is created once per view; onPause keeps it and onDestroy releases it.
        mMediaPlayer =  MediaPlayerHelper.SINGLETON.createMediaPlayer(context,MediaPlayerType.IJK)
    }

    override fun initData() {

    }
    override fun setListener() {
        // Returning true consumes the long press. The cast throws if the host is not
        // ImgMsgDetailActivity, and the dialog is skipped while loading.
        findViewById<ConstraintLayout>(R.id.rl_container_video).setOnLongClickListener {
            if (pbLoading.visibility == View.GONE) {//视频加载中不能点击
                (activity as ImgMsgDetailActivity).showControlDialog()
            }
            return@setOnLongClickListener true

        }

        // Hands the Surface of the holder passed to the lambda to the player as its display, so
        // frames are drawn on the SurfaceView.
        surfaceView.holder.addCallback({
            mMediaPlayer.setDisplay(it.surface)
        })
        mMediaPlayer.setMediaPlayerListener(object : IMediaPlayerListener {
            // Controls get their listeners only here, so they cannot act on a player with no
            // source. The seek bar maximum is the message's duration, so duration and
            // currentPosition are treated as the same unit. start followed at once by pause leaves
            // the player paused, shows the center button and cancels the tick loop.
            override fun onPrepared() {
                ShowLogUtil.info("onPrepared")
                hideLoadingView()
                videoListener()
                val videoExtendDesc = msgBean?.convertDescription() as VideoExtendDesc
                seekBar.max = videoExtendDesc.duration
                start()
                pause()
            }

            override fun onComplete() {
                ShowLogUtil.info("onComplete")
                pause()
                val videoExtendDesc = msgBean?.convertDescription() as VideoExtendDesc
                // Reloads the same local file so the next press plays from the start; the bar and
                // time label are reset to zero to match.
                mMediaPlayer?.play(Uri.parse(videoExtendDesc.videoLocalPath))
                seekBar.progress = 0
                tvCurTime.text = TimeFormatUtil.formatDuration(0)
            }

            override fun onError(e: Exception) {
                ShowLogUtil.info("onError")
                // Switches to the main thread before touching views, since the callback is not
                // assumed to arrive on it.
                GlobalScope.launch(Dispatchers.Main) {
                    pbLoading.visibility = View.GONE
                    ToastUtil.show("视频播放失败")
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                val layoutParams = clContainer.layoutParams
                // Keeps the aspect ratio at full screen width: for a 1080 px screen and a
                // 1920×1080 video, height = 1080 / 1920 × 1080 = 607.5, truncated to 607 px.
                layoutParams.height = (ScreenUtil.getScreenWidth(WTApp.instance.applicationContext) * 1.0f / width * height).toInt()
                clContainer.layoutParams = layoutParams
            }
        })
    }

    override fun onResume() {
        super.onResume()
        Log.i("TAG", "video onResume: ")
        // Loading runs on every resume, because onPause only pauses. A recalled message shows a
        // dialog whose only button closes the activity.
        if(msgBean?.status != MsgStatus.RECALL){
            loadVideo(msgBean)
        }else {
            NormalDialog.newInstance("消息被撤回", "")
                .setTvMsgVisibility(View.GONE)
                .setBtnNegativeVisibility(View.GONE)
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveOnClickListener {
                    activity?.finish()
                }.show(childFragmentManager)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.i("TAG", "onPause: ")
        releaseSource()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause only pauses, so that onResume can load into the same player; it is freed here.
        if (::mMediaPlayer.isInitialized) {
            mMediaPlayer.release()
        }
    }


    /**
     * Shows the loading state and the first-frame image, then picks a source: an existing local
     * file plays at once, a remote descriptor with uri, key and iv is downloaded first, and
     * anything else only shows a toast. The loading state is later cleared by onPrepared, or by
     * the error or download-failure callbacks.
     */
    private fun loadVideo(msgBean: MsgBean?) {
        if (msgBean == null) {
            return
        }

        val videoExtendDesc =
            msgBean.convertDescription() as VideoExtendDesc
        showLoadingView()
        ShowLogUtil.info("showLoadingView")

        // A local thumbnail wins over the remote one; the remote one is built from its URL plus
        // the thumb's key and iv.
        if (videoExtendDesc.thumbLocalPath != null
            && File(videoExtendDesc.thumbLocalPath).exists()
        ) {
            val thumbLocalImgBean =
                File(videoExtendDesc.thumbLocalPath)
            ShowLogUtil.info("加载本地第一帧图片")
            ImgLoadUtil.load(context!!, thumbLocalImgBean, ivFirstImage)
        } else if (videoExtendDesc.thumb != null) {
            val thumbImgBean = FileImgBean(
                IMSdk.SINGLETON.navigatorManager.getImgUrl(videoExtendDesc.thumb),
                videoExtendDesc.thumb.key,
                videoExtendDesc.thumb.iv
            )
            ShowLogUtil.info("加载网络第一帧图片")
            ImgLoadUtil.load(context!!, thumbImgBean, ivFirstImage)
        }

        Log.i("TAG", "load本地Video: ${videoExtendDesc.videoLocalPath}")
        // An empty or missing path falls through to the download branch, so a video removed from
        // the cache is fetched again.
        if (!TextUtils.isEmpty(videoExtendDesc.videoLocalPath)
            && File(videoExtendDesc.videoLocalPath).exists()
        ) {
            ShowLogUtil.info("本地视频文件存在,直接播放")
            // The player ends up paused at zero until the user presses play; the total label comes
            // from the message, not from the player.
            mMediaPlayer?.play(Uri.parse(videoExtendDesc.videoLocalPath))
            mMediaPlayer?.seekTo(0L)
            surfaceView.holder.setKeepScreenOn(true)
            tvCurTime.text = TimeFormatUtil.formatDuration(0)
            tvTotalTime.text = TimeFormatUtil.formatDuration(videoExtendDesc.duration.toLong())
        } else if (videoExtendDesc.video != null
            && videoExtendDesc.video.uri != null
            && videoExtendDesc.video.iv != null
            && videoExtendDesc.video.key != null
        ) {
            // The guard comes after showLoadingView and the thumbnail load, so a repeated resume
            // redraws the loading state but starts no new download.
            if (isDownloading) return
            // Both files are named after the message uid under the video cache folder; creation
            // errors are only printed and the download goes ahead.
            val encryptVideoFile =
                File(CacheUtil.VIDEO_PATH + File.separator + msgBean.uid)
            encryptVideoFile.parentFile.mkdirs()
            try {
                encryptVideoFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            //解密后的视频文件
            val videoFile =
                File(CacheUtil.VIDEO_PATH + File.separator + msgBean.uid + ".mp4")
            videoFile.parentFile.mkdirs()
            try {
                videoFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            //下载视频文件
            ShowLogUtil.info("本地视频文件不存在,下载播放")
            val videoUrl = IMSdk.SINGLETON.navigatorManager.getVideoUrl(videoExtendDesc.video)
            isDownloading = true
            // Only videoFile is handed to the download, together with the video's key and iv.
            DownloadManager.download(videoUrl,
                videoExtendDesc.video.key, videoExtendDesc.video.iv, videoFile, object :
                    IMCallback<File> {
                    // Storing the absolute path and re-serialising the descriptor into the message
                    // makes the next loadVideo take the local branch. The message is persisted
                    // only when it has not been recalled.
                    override fun onSuccess(file: File) {
                        ShowLogUtil.info("下载成功")
                        GlobalScope.launch(Dispatchers.Main) {
                            isDownloading = false
                            videoExtendDesc.videoLocalPath = videoFile.absolutePath
                            msgBean.setDescription(TiObjectConverter.getBytes(videoExtendDesc))
                            if (msgBean.getStatus() != MsgStatus.RECALL) {
                                Log.i("TAG", "更新数据: ")
                                IMSdk.SINGLETON.msgManager.updateMsg(msgBean)
                            }

                            encryptVideoFile.delete()
                            // The activity may have moved on to another message during the
                            // download; playback starts only if its current message id still
                            // matches this one.
                            val curMsgBean =
                                (activity as? ImgMsgDetailActivity)?.currentMsgBean
                            if (curMsgBean != null && curMsgBean.id == msgBean.id) {
                                mMediaPlayer?.play(Uri.parse(videoFile.absolutePath))
                                mMediaPlayer?.seekTo(0)
                                tvCurTime.text = TimeFormatUtil.formatDuration(0)
                                tvTotalTime.text = TimeFormatUtil.formatDuration(videoExtendDesc.duration.toLong())
                            }
                        }
                    }

                    override fun onFailure(e: Exception) {
                        ShowLogUtil.info("下载失败")
                        GlobalScope.launch(Dispatchers.Main) {
                            isDownloading = false
                            val curMsgBean =
                                (activity as? ImgMsgDetailActivity)?.currentMsgBean
                            // Cleanup and the dialog happen only while this message is still
                            // current. Deleting both files removes the placeholders created before
                            // the download, and the dialog's button closes the activity.
                            if (curMsgBean != null && curMsgBean.id == msgBean.id) {
                                pbLoading.visibility = View.GONE
                                videoFile.delete()
                                encryptVideoFile.delete()
                                if(activity?.supportFragmentManager != null){
                                    val commonSingleButtonDialog =
                                        CommonSingleButtonDialog.newInstance(
                                            "视频下载失败",
                                            null,
                                            "确定"
                                        )
                                    commonSingleButtonDialog.setOnDialogListener {
                                        activity?.finish()
                                    }
                                    commonSingleButtonDialog.show(activity?.supportFragmentManager!!)
                                }
                            }
                        }
                    }
                })
        } else {
            ShowLogUtil.info("消息中视频信息为空，无法下载加载")
            ToastUtil.show("消息中视频信息为空，无法下载加载")
        }
    }

    /**
     * Blocks the controls while loading; hideLoadingView undoes each of these changes.
     */
    private fun showLoadingView() {
        ivCenterPlay.visibility = View.GONE
        pbLoading.visibility = View.VISIBLE
        ivPlayOrPause.isClickable = false
        seekBar.isClickable = false
    }

    private fun hideLoadingView() {
        ivCenterPlay.visibility = View.VISIBLE
        pbLoading.visibility = View.GONE
        ivPlayOrPause.isClickable = true
        seekBar.isClickable = true
    }

    /**
     * Both buttons share the same toggle. If isPlaying throws IllegalStateException, the player is
     * treated as not playing and start is tried. Hiding the first-frame image on play reveals the
     * surface behind it.
     */
    private fun videoListener() {
        with(ViewExtension) {
            ivPlayOrPause.setOnPreventRepeatClickListener {
                try {
                    if (mMediaPlayer.isPlaying) {
                        pause()
                    } else {
                        ivFirstImage.visibility = View.GONE
                        start()
                    }
                } catch (e: IllegalStateException) {
                    start()
                }
            }
        }

        with(ViewExtension) {
            ivCenterPlay.setOnPreventRepeatClickListener {
                try {
                    if (mMediaPlayer.isPlaying) {
                        pause()
                    } else {
                        ivFirstImage.visibility = View.GONE
                        start()
                    }
                } catch (e: IllegalStateException) {
                    start()
                }
            }
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows the player's position rather than the progress argument, so it
                // follows playback ticks; the seek itself happens only on release, in
                // onStopTrackingTouch.
                tvCurTime.text = TimeFormatUtil.formatDuration(mMediaPlayer.currentPosition)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The drag position is used as a seek target in the same unit as the duration set
                // as the bar's maximum.
                mMediaPlayer.seekTo(seekBar?.progress?.toLong()!!)
            }
        })
    }

    /**
     * Each tick updates the bar and posts the next one 500 ms later, so the loop runs until
     * cancelScheduleAtFixedRate clears the handler queue.
     */
    private fun startScheduleAtFixedRate() {
        mHandler.postDelayed({
            updateProgress()
            startScheduleAtFixedRate()
        }, 500L)
    }

    private fun cancelScheduleAtFixedRate() {
        // A null token removes every pending callback and message on mHandler, so all scheduled
        // ticks are dropped.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun updateProgress() {
        val progress = mMediaPlayer.currentPosition
        // Setting progress also fires onProgressChanged with fromUser false, which refreshes the
        // current time label.
        seekBar.progress = progress.toInt()
    }

    private fun start() {
        ShowLogUtil.info("start")
        mMediaPlayer.start()
        // The toggle's selected state tracks playback: true after start, false after pause and
        // releaseSource.
        ivPlayOrPause.isSelected = true
        ivCenterPlay.visibility = View.GONE
        startScheduleAtFixedRate()
    }

    private fun pause() {
        ShowLogUtil.info("pause")
        mMediaPlayer.pause()
        ivPlayOrPause.isSelected = false
        ivCenterPlay.visibility = View.VISIBLE
        cancelScheduleAtFixedRate()
    }


    /**
     * Called from onPause. Pauses only when playing and updates the icons the way pause does. An
     * IllegalStateException from a player in a state where isPlaying is not allowed is ignored.
     * The tick loop is cancelled in every case, even before the player exists.
     */
    fun releaseSource() {
        Log.i("TAG", "releaseSource: ")
        try {
            if (::mMediaPlayer.isInitialized) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                    ivPlayOrPause.isSelected = false
                    ivCenterPlay.visibility = View.VISIBLE
                }
            }
        } catch (e: IllegalStateException) {}
        cancelScheduleAtFixedRate()
    }
    /**
     * Required by IPreviewContract.IView; this fragment leaves the graphic list unused.
     */
    override fun getGraphicList(graphicList: List<GraphicBean>) {
    }



}
