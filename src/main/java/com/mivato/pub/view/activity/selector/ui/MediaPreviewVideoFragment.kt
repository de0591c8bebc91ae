/*
 * Plays one video item in a fragment, with a play overlay, a play/pause toggle, a seek bar and
 * elapsed and total time labels. The bean stored by newInstance() gives the video URI and its
 * duration. A lazily created media player renders onto the SurfaceView. A main-looper Handler
 * re-posts a one-second task that copies the player position into the seek bar. start() and
 * pause() keep the player, the overlay, the toggle's selected state and that polling loop in step,
 * and the player listener calls them on prepare, completion and error.
 */
package com.mivato.pub.view.activity.selector.ui

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.media.IMediaPlayerListener
import com.mivato.media.MediaPlayerHelper
import com.mivato.media.MediaPlayerType
import com.mivato.pub.R
import com.mivato.pub.base.WTFragment
import com.mivato.pub.ext.addCallback
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.TimeFormatUtil
import com.mivato.pub.view.activity.selector.model.MyMediaBean

class MediaPreviewVideoFragment : WTFragment<IBaseView, IPresenter<IBaseView>>() {
    private val surfaceView by lazy { findViewById<SurfaceView>(R.id.surface_view) }
    private val flMediaPreviewVideoOperation by lazy { findViewById<FrameLayout>(R.id.fl_media_preview_video_operation) }
    private val ivMediaPreviewVideoPlay by lazy { findViewById<ImageView>(R.id.iv_media_preview_video_play) }
    private val ivMediaPreviewVideoPlayOrPause by lazy { findViewById<ImageView>(R.id.iv_media_preview_video_play_or_pause) }
    private val seekMediaPreviewVideoBar by lazy { findViewById<SeekBar>(R.id.seek_media_preview_video_bar) }
    private val tvMediaPreviewVideoTime by lazy { findViewById<TextView>(R.id.tv_media_preview_video_time) }
    private val tvMediaPreviewVideoTotalTime by lazy { findViewById<TextView>(R.id.tv_media_preview_video_total_time) }
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val myMediaBean: MyMediaBean by lazy {
        arguments?.getParcelable(PICTURES_KEY)!!
    }

    /**
     * The player is created, and play() is called with the bean's URI, the first time this
     * property is read, wherever that happens.
     */
    private val mediaPlayer by lazy {
        MediaPlayerHelper.SINGLETON.createMediaPlayer(
            context,
            MediaPlayerType.ANDROID
        ).apply {
            play(Uri.parse(myMediaBean.data))
        }
    }

    override fun initLayoutId(): Int = R.layout.media_preview_video_fragment

    override fun initStatusBarColor(): Int = ContextCompat.getColor(context!!, R.color.bg_color_ff000000)

    override fun initView() {
        // Bar progress values are passed straight to formatDuration and seekTo, and
        // currentPosition is written back into the bar, so max, progress and position all share
        // the bean's duration units.
        seekMediaPreviewVideoBar.max = myMediaBean.getDuration().toInt()
        tvMediaPreviewVideoTotalTime.text = TimeFormatUtil.formatDuration(myMediaBean.getDuration())
    }

    override fun initData() {
        // Once the holder reports a surface, the lambda hands that surface to the player as its
        // display.
        surfaceView.holder.addCallback({ surfaceHolder: SurfaceHolder ->
            mediaPlayer.setDisplay(surfaceHolder.surface)
        })
    }

    private lateinit var clickListener: () -> Unit

    fun setOnclickListener(clickListener: () -> Unit) {
        this.clickListener = clickListener
    }

    override fun setListener() {
        ivMediaPreviewVideoPlay.clickWithTrigger {
            start()
        }
        flMediaPreviewVideoOperation.setOnClickListener {
            if (::clickListener.isInitialized) {
                clickListener.invoke()
            }
        }
        ivMediaPreviewVideoPlayOrPause.clickWithTrigger { playOrPause() }
        seekMediaPreviewVideoBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvMediaPreviewVideoTime.text = TimeFormatUtil.formatDuration(progress.toLong())
                // When updateProgress moves the bar, this cancel runs before the polling runnable
                // re-posts itself, so the loop continues. While the user drags, it stops the loop
                // until onStopTrackingTouch restarts it.
                cancelScheduleAtFixedRate()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to where the drag ended, then resumes polling at one-second steps.
                mediaPlayer.seekTo(seekMediaPreviewVideoBar.progress.toLong())
                startScheduleAtFixedRate()
            }
        })
        mediaPlayer.setMediaPlayerListener(object : IMediaPlayerListener {
            override fun onPrepared() {
                // The player ends up paused after preparing, with the play overlay visible, the
                // toggle unselected and polling cancelled.
                start()
                pause()
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
            }

            override fun onComplete() {
                pause()
                // Pauses first so the overlay shows and polling stops, then reloads the same URI
                // and resets the bar to 0, so the next play begins from the start.
                mediaPlayer.play(Uri.parse(myMediaBean.data))
                seekMediaPreviewVideoBar.progress = 0
            }

            override fun onError(e: Exception) {
                pause()
            }
        })
    }

    private fun playOrPause() {
        if (!mediaPlayer.isPlaying) {
            //播放
            start()
        } else {
            //停止
            pause()
        }
    }

    private fun start() {
        // The guard skips a redundant start() call, but the UI and polling are still set each
        // time.
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.start()
        }
        ivMediaPreviewVideoPlay.visibility = View.GONE
        ivMediaPreviewVideoPlayOrPause.isSelected = true
        startScheduleAtFixedRate()
    }

    private fun pause() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
        ivMediaPreviewVideoPlay.visibility = View.VISIBLE
        ivMediaPreviewVideoPlayOrPause.isSelected = false
        cancelScheduleAtFixedRate()
    }

    private fun startScheduleAtFixedRate() {
        //循环显示
        handler.postDelayed({
            updateProgress()
            startScheduleAtFixedRate()
        }, 1000)
    }

    private fun cancelScheduleAtFixedRate() {
        // A null token removes every pending callback and message on this fragment's private
        // handler.
        handler.removeCallbacksAndMessages(null)
    }


    private fun updateProgress() {
        seekMediaPreviewVideoBar.progress = mediaPlayer.currentPosition.toInt()
    }

    override fun onPause() {
        super.onPause()
        // Only playback is paused here; the overlay, the toggle state and the polling loop are
        // left as they were.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    override fun onDestroy() {
        // Polling is cancelled before release, so no queued updateProgress can read
        // currentPosition from a released player.
        cancelScheduleAtFixedRate()
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun initStatusBarDark(): Boolean = false

    companion object {
        private const val PICTURES_KEY = "picture"
        /**
         * The bean goes into the arguments under the same key that myMediaBean reads with !!.
         */
        fun newInstance(picture: MyMediaBean): MediaPreviewVideoFragment =
            MediaPreviewVideoFragment().apply {
                arguments = bundleOf(PICTURES_KEY to picture)
            }
    }
}
