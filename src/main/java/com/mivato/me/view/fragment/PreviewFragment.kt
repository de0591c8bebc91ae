/*
 * Shows one selected media item full-screen, choosing the image or the video layout by whether the
 * item's mime type contains "video". For video, initView creates a player from the shared helper,
 * starts loading the item's URI and wires the listeners. The player's prepared callback sets the
 * seek bar range, then calls start and pause, so playback waits for a tap. While playing, a
 * main-thread handler reposts itself every 500 ms to copy the player position into the seek bar;
 * pause and onDestroy remove it.
 */
package com.mivato.me.view.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.common.util.device.ScreenUtil
import com.mivato.img.util.ImgLoadUtil
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IPreviewContract
import com.mivato.me.databinding.FragmentPreviewMeBinding
import com.mivato.me.presenter.PreviewPresenter
import com.mivato.me.util.TimeFormatUtil
import com.mivato.media.IMediaPlayer
import com.mivato.media.IMediaPlayerListener
import com.mivato.media.MediaPlayerHelper
import com.mivato.media.MediaPlayerType
import com.mivato.pub.base.WTFragment2
import com.mivato.pub.ext.addCallback

class PreviewFragment : WTFragment2<IPreviewContract.IView, PreviewPresenter, FragmentPreviewMeBinding>(), IPreviewContract.IView {
    /**
     * Only initialized for video items; every use sits behind the same mime type check or an
     * isInitialized test.
     */
    private lateinit var mMediaPlayer: IMediaPlayer
    private var mGraphic = GraphicBean()
    /**
     * Created only for video items; start and pause repeat the mime check, so image items never
     * reach it.
     */
    private lateinit var mHandler: Handler


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before initView, or for an image item whose player is
        // never set, hence the isInitialized guard.
        if(::mMediaPlayer.isInitialized && !isVisibleToUser) {
            pause()
        }
    }

    override fun getGraphicList(graphicList: List<GraphicBean>) {}
    override fun initStatusBarDark(): Boolean = false
    override fun initStatusBarColor(): Int = Color.BLACK
    override fun initView() {
        // Throws if the argument is absent; newInstance is what stores it under SEL_GRAPHIC.
        mGraphic = arguments?.getParcelable<GraphicBean>(SEL_GRAPHIC)!!
        if (mGraphic.mimeType?.contains("video") == true) {
            showVideo()
            // The player is released in onDestroy through the helper, keyed by the same context.
            mMediaPlayer = MediaPlayerHelper.SINGLETON.createMediaPlayer(context, MediaPlayerType.ANDROID)
            mMediaPlayer.play(Uri.parse(mGraphic.data))
            mMediaPlayer.seekTo(0)
            viewBinding.surfaceView.holder.setKeepScreenOn(true)
            viewBinding.tvCurTime.text = TimeFormatUtil.formatDuration(0L)
            viewBinding.tvTotalTime.text = TimeFormatUtil.formatDuration(mGraphic.duration)
            mHandler = Handler(Looper.getMainLooper())
            videoListener()
        } else {
            showImage()
        }
    }

    override fun initData() {
        // Runs for video items too, into the hidden image view; throws if context or data is null.
        ImgLoadUtil.load(context!!, mGraphic.data!!, viewBinding.ivImage)
    }

    override fun onPause() {
        super.onPause()
        if (mGraphic.mimeType?.contains("video") == true) {
            if(mMediaPlayer.isPlaying){
                mMediaPlayer.pause()
                viewBinding.ivPlayOrPause.isSelected = false
                viewBinding.ivCenterPlay.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mGraphic.mimeType?.contains("video") == true) {
            // The progress loop is cancelled as well, so no callback posts into a destroyed view.
            MediaPlayerHelper.SINGLETON.removeMediaPlayer(context)
            cancelScheduleAtFixedRate()
        }
    }

    private fun showImage(){
        viewBinding.rlContainerVideo.visibility = View.GONE
        viewBinding.rlContainerImage.visibility = View.VISIBLE
    }

    private fun showVideo(){
        viewBinding.rlContainerVideo.visibility = View.VISIBLE
        viewBinding.rlContainerImage.visibility = View.GONE
        viewBinding.ivCenterPlay.visibility = View.VISIBLE
    }


    private fun videoListener(){
        val holder = viewBinding.surfaceView.holder
        // The player gets its display from the holder's surface inside this callback.
        holder.addCallback {
            mMediaPlayer.setDisplay(it.surface)
        }

        viewBinding.ivPlayOrPause.setOnPreventRepeatClickListener{
            if (mMediaPlayer.isPlaying){
                pause()
            }else{
                start()
            }
        }

        viewBinding.ivCenterPlay.setOnPreventRepeatClickListener {
            if (mMediaPlayer.isPlaying){
                pause()
            }else{
                start()
            }
        }

        mMediaPlayer.setMediaPlayerListener(object: IMediaPlayerListener{
            override fun onPrepared() {
                // The range comes from the bean's duration, in the same units as currentPosition
                // and seekTo, so bar progress maps directly to playback position.
                viewBinding.seekBar.max = mGraphic.duration.toInt()
                start()
                pause()
            }

            override fun onComplete() {
                // Pauses, loads the same URI again and rewinds the bar, so the next tap replays
                // from the start.
                pause()
                mMediaPlayer.play(Uri.parse(mGraphic.data))
                viewBinding.seekBar.progress = 0
            }

            override fun onError(e: Exception) {
                pause()
            }

            override fun onVideoSizeChanged(
                videoWidth: Int,
                videoHeight: Int
            ) {
                val layoutParams = viewBinding.rlContainerVideo.layoutParams
                // Keeps the aspect ratio at full screen width; for example, width 1080 with a
                // 1920x1080 video gives 1080 / 1920 * 1080 = 607.5, stored as 607.
                layoutParams.height = (ScreenUtil.getScreenWidth(context) * 1.0f / videoWidth * videoHeight).toInt()
                viewBinding.rlContainerVideo.layoutParams = layoutParams
            }
        })

        viewBinding.seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows the bar, so it moves with the thumb while it is dragged.
                viewBinding.tvCurTime.text = TimeFormatUtil.formatDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks only when the thumb is released, so dragging changes the label but issues
                // one seek.
                val progress = viewBinding.seekBar.progress.toLong()
                mMediaPlayer.seekTo(progress)
            }
        })
    }


    private fun startScheduleAtFixedRate() {
        // Each run posts the next one, giving a tick every 500 ms until cancelScheduleAtFixedRate
        // clears the queue.
        mHandler.postDelayed({
            updateProgress()
            startScheduleAtFixedRate()
        }, 500)
    }

    private fun cancelScheduleAtFixedRate() {
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun updateProgress() {
        viewBinding.seekBar.progress = mMediaPlayer.currentPosition.toInt()
    }

    private fun start() {
        if(mGraphic.mimeType?.contains("video") == true) {
            mMediaPlayer.start()
            viewBinding.ivPlayOrPause.isSelected = true
            viewBinding.ivCenterPlay.visibility = View.GONE
            startScheduleAtFixedRate()
        }
    }

    private fun pause() {
        if(mGraphic.mimeType?.contains("video") == true) {
            mMediaPlayer.pause()
            viewBinding.ivPlayOrPause.isSelected = false
            viewBinding.ivCenterPlay.visibility = View.VISIBLE
            cancelScheduleAtFixedRate()
        }
    }

    override fun setListener() {
    }

    companion object {
        private const val SEL_GRAPHIC = "sel_mGraphic"

        /**
         * Use this instead of the constructor, since initView requires the item in the arguments.
         */
        fun newInstance(mGraphic: GraphicBean): PreviewFragment {
            val bundle = Bundle()
            bundle.putParcelable(SEL_GRAPHIC, mGraphic)
            val fragment = PreviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
