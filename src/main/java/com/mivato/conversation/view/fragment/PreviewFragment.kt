/*
 * Shows one chat attachment full screen: the GraphicBean passed in the arguments is either played
 * as video on a SurfaceView or shown as an image. initView reads the bean and, for a video mime
 * type, creates the player, sets the time labels and wires the controls through videoListener.
 * start and pause keep the player, the play icons and a main-thread progress loop in step, and
 * that loop copies the player position into the seek bar every 500 ms. The player is paused by
 * onPause, by being hidden, on error and on completion, and onDestroy removes it and clears the
 * handler.
 */
package com.mivato.conversation.view.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import com.mivato.chat.contract.IPreviewContract
import com.mivato.chat.presenter.PreviewPresenter
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.common.util.device.ScreenUtil
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.databinding.FragmentPreviewBinding
import com.mivato.conversation.util.TimeFormatUtil
import com.mivato.img.util.ImgLoadUtil
import com.mivato.media.IMediaPlayer
import com.mivato.media.IMediaPlayerListener
import com.mivato.media.MediaPlayerHelper
import com.mivato.media.MediaPlayerType
import com.mivato.pub.base.WTFragment2
import com.mivato.pub.ext.addCallback

class PreviewFragment : WTFragment2<IPreviewContract.IView, PreviewPresenter, FragmentPreviewBinding>(),
    IPreviewContract.IView {

    private lateinit var mMediaPlayer: IMediaPlayer
    private lateinit var mHandler: Handler
    private var mGraphic = GraphicBean()

    companion object {
        private const val SEL_GRAPHIC = "sel_mGraphic"
        // initView reads the bean back under SEL_GRAPHIC with a non-null assertion, so a fragment
        // built without this factory throws there.
        fun newInstance(mGraphic: GraphicBean): PreviewFragment {
            val bundle = Bundle()
            bundle.putParcelable(SEL_GRAPHIC, mGraphic)
            val fragment = PreviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        mGraphic = arguments?.getParcelable<GraphicBean>(SEL_GRAPHIC)!!
        // mMediaPlayer and mHandler are lateinit and set only in this branch, so every later use
        // repeats the same mime-type check first.
        if (mGraphic.mimeType?.contains("video") == true) {
            showVideo()
            mMediaPlayer =
                MediaPlayerHelper.SINGLETON.createMediaPlayer(context, MediaPlayerType.ANDROID)
            mMediaPlayer.play(Uri.parse(mGraphic.data))
            mMediaPlayer.seekTo(0)
            viewBinding.surfaceView.holder.setKeepScreenOn(true)
            viewBinding.tvCurTime.text = TimeFormatUtil.formatDuration(0)
            // duration is also the seek bar's max, and the bar's progress comes from
            // currentPosition, so the labels, the bar and seekTo all use the player's position
            // unit.
            viewBinding.tvTotalTime.text = TimeFormatUtil.formatDuration(mGraphic.duration)
            mHandler = Handler(Looper.getMainLooper())
            videoListener()
        } else {
            showImage()
        }
    }

    override fun initData() {
        // This also runs for videos, but then the image container is hidden.
        ImgLoadUtil.load(context!!, mGraphic.data!!, viewBinding.ivImage)
    }

    override fun getGraphicList(graphicList: List<GraphicBean>) {

    }

    override fun initStatusBarColor(): Int = Color.BLACK

    override fun initStatusBarDark(): Boolean = false

    override fun setListener() {
    }

    override fun onPause() {
        super.onPause()
        if (mGraphic.mimeType?.contains("video") == true) {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
                viewBinding.ivPlayOrPause.isSelected = false
                viewBinding.ivCenterPlay.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mGraphic.mimeType?.contains("video") == true) {
            MediaPlayerHelper.SINGLETON.removeMediaPlayer(context)
            cancelScheduleAtFixedRate()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The framework can call this before initView, so isInitialized avoids an
        // UninitializedPropertyAccessException for the lateinit player.
        if (this::mMediaPlayer.isInitialized) {
            if (!isVisibleToUser) {
                pause()
            }
        }
    }

    private fun videoListener() {
        // The player gets its surface only once the holder reports it, so a frame cannot be drawn
        // before that callback.
        viewBinding.surfaceView.holder.addCallback {
            mMediaPlayer.setDisplay(it.surface)
        }
        viewBinding.ivPlayOrPause.setOnPreventRepeatClickListener {
            if (mMediaPlayer.isPlaying) {
                pause()
            } else {
                start()
            }
        }
        viewBinding.ivCenterPlay.setOnPreventRepeatClickListener {
            if (mMediaPlayer.isPlaying) {
                pause()
            } else {
                start()
            }
        }
        mMediaPlayer.setMediaPlayerListener(object : IMediaPlayerListener {
            override fun onPrepared() {
                viewBinding.seekBar.max = mGraphic.duration.toInt()
                // This pair leaves the player paused, the centre button visible and the progress
                // loop cancelled, so playback waits for a tap.
                start();pause()
            }

            override fun onComplete() {
                pause()
                // The same Uri is loaded again so the next tap starts over, and the bar is reset
                // by hand because pause stopped the loop that would update it.
                mMediaPlayer.play(Uri.parse(mGraphic.data))
                viewBinding.seekBar.progress = 0
            }

            override fun onError(e: Exception) {
                pause()
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                val layoutParams = viewBinding.rlContainerVideo.layoutParams
                // Float math keeps the aspect ratio, e.g. a 1080 px wide screen and a 1920x1080
                // video give 1080 / 1920 * 1080 = 607.5, truncated to 607 px.
                layoutParams.height =
                    (ScreenUtil.getScreenWidth(context) * 1.0f / width * height).toInt()
                viewBinding.rlContainerVideo.layoutParams = layoutParams
            }
        })
        viewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows the bar, so it moves with the thumb while it is dragged.
                viewBinding.tvCurTime.text = TimeFormatUtil.formatDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The player seeks only when the thumb is released, not on every move during the
                // drag.
                mMediaPlayer.seekTo(viewBinding.seekBar.progress.toLong())
            }
        })
    }

    private fun startScheduleAtFixedRate() {
        // Each run posts the next, so updates continue every 500 ms until
        // cancelScheduleAtFixedRate clears the queue.
        mHandler.postDelayed({
            updateProgress()
            startScheduleAtFixedRate()
        }, 500)
    }

    private fun cancelScheduleAtFixedRate() {
        // A null token removes every pending callback and message on this handler, which stops the
        // progress loop.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun updateProgress() {
        viewBinding.seekBar.progress = mMediaPlayer.currentPosition.toInt()
    }

    private fun start() {
        if (mGraphic.mimeType?.contains("video") == true) {
            mMediaPlayer.start()
            viewBinding.ivPlayOrPause.isSelected = true
            viewBinding.ivCenterPlay.visibility = View.GONE
            startScheduleAtFixedRate()
        }
    }

    private fun pause() {
        if (mGraphic.mimeType?.contains("video") == true) {
            mMediaPlayer.pause()
            viewBinding.ivPlayOrPause.isSelected = false
            viewBinding.ivCenterPlay.visibility = View.VISIBLE
            cancelScheduleAtFixedRate()
        }
    }

    private fun showImage() {
        viewBinding.rlContainerVideo.visibility = View.GONE
        viewBinding.rlContainerImage.visibility = View.VISIBLE
    }

    private fun showVideo() {
        viewBinding.rlContainerVideo.visibility = View.VISIBLE
        viewBinding.rlContainerImage.visibility = View.GONE
        viewBinding.ivCenterPlay.visibility = View.VISIBLE
    }
}
