/*
 * Plays a recorded voice file through AudioTrack. The file is cut into 320-byte clips, and each
 * clip is decoded as ten 32-byte frames by the native Opus decoder into 16-bit mono PCM at 8000
 * Hz. One static instance stands for the current playback. Calling play with the file that is
 * already playing stops it; any other file stops the current one and starts a background thread
 * that loads the clips and plays them. The callback receives true when playback is stopped and
 * false once the last clip has been decoded. replay switches the output stream by ending the
 * decode loop and running it again.
 */
package com.symera.tiemu.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.brilerix.ticommon.tiutil.TiCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/***
 * 音频回放
 */
public class AmrDecoder {
    private static final String TAG = "AmrDecoder";
    private static AmrDecoder instance;
    /**
     * Volatile because callers on other threads clear it to end the decode loop on the playback
     * thread.
     */
    static volatile boolean _running = false;
    /**
     * Chooses STREAM_MUSIC when true and STREAM_VOICE_CALL when false, but only while the speaker
     * state is on.
     */
    private static boolean _outplay = true;
    private static boolean TURN_ON_SPEAKER = true;

    /**
     * Holds the 320-byte clips in file order; it is filled completely before play() starts reading
     * it.
     */
    private ArrayList<byte[]> voiceArray = new ArrayList();
    private final TiCallback<Boolean> _playOverCallback;
    private boolean _restart = false;

    private String fileUrl;

    private AmrDecoder(TiCallback<Boolean> cb) {
        _playOverCallback = cb;
    }

    public synchronized static void stopPlay()
    {
        if (null != instance){
            instance.stop();
        }
    }

    public synchronized static void play(final String file, final TiCallback<Boolean> playOverCallback)
    {
        // This is checked before stopPlay, because stopPlay clears instance. A second call with
        // the same file therefore acts as a toggle and only stops playback.
        final boolean isPlaying = checkPlaying(file);
        stopPlay();
        if (isPlaying)
        {
            playOverCallback.process(true);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause and the file loading run on the new thread, so the caller returns
                    // at once.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final AmrDecoder decoder = new AmrDecoder(playOverCallback);
                decoder.fileUrl = file;
                synchronized (AmrDecoder.class) {
                    // The decoder is registered before loading, so a stopPlay or play made during
                    // loading can clear or replace it.
                    instance = decoder;
                }

                File amr = new File(file);
                try {
                    FileInputStream fis = new FileInputStream(amr);
                    byte[] buffer = new byte[320];
                    // Only whole clips are kept. For example, a 1000-byte file yields three clips,
                    // and the last 40 bytes are dropped.
                    while (fis.available() >= 320) {
                        fis.read(buffer, 0 , 320);
                        decoder.addClip(buffer);
                        buffer = new byte[320];
                    }
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                synchronized (AmrDecoder.class) {
                    // If a stopPlay or a newer play replaced or cleared instance while the file
                    // was loading, this decoder is dropped without playing.
                    if (instance != decoder) {
                        return;
                    }
                }
                decoder.play();
            }
        }).start();
    }

    private void play()
    {
        // _running is static, so no second decode loop starts while any decoder is still playing.
        if (_running) {
            return;
        }

        _running = true;
        int minbufferSize = AudioTrack.getMinBufferSize(8000
                , AudioFormat.CHANNEL_OUT_MONO
                , AudioFormat.ENCODING_PCM_16BIT);
        Log.d(TAG, "run: minbufferSize is " + minbufferSize);
        // The buffer has a floor of 1280 bytes and is then rounded up. For example, 1500 becomes
        // 1500 + (320 - 220) = 1600, and an exact multiple such as 1280 still gains 320, also
        // giving 1600.
        if (minbufferSize < 1280) {
            minbufferSize = 1280;
        }
        // round the buffer size up to a whole number of 320-byte clips
        int bufferSize = minbufferSize + (320 - minbufferSize % 320);
        Log.d(TAG, "run: bufferSize is " + bufferSize);
        // 160 samples is one decoded frame, which is 20 ms of audio at 8000 Hz.
        short[] samples = new short[160];
        // Stream type 0 has the same value as STREAM_VOICE_CALL, so with the speaker state off,
        // audio always goes to the call stream.
        int streamType = 0;

        if (AmrDecoder.getSpeakerState()) {
            streamType = _outplay ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        }
        AudioTrack audio_out = new AudioTrack(streamType,
                8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);

        audio_out.play();
        int startClipIndex = 0;
        while (_running && startClipIndex < voiceArray.size()) {
            int clipToIndex = startClipIndex + 1;
            byte[] packet = voiceArray.get(startClipIndex);
            if (packet != null){
                // each clip holds 32-byte opus frames, each decoding to 160 samples
                byte[] real_data = new byte[32];
                // For a 320-byte clip this gives 320 / 32 = 10 frames.
                int len = packet.length / real_data.length;
                for (int i = 0; i < len; i++) {
                    // Checking the flag before each frame means a stop or restart takes effect
                    // within one 20 ms frame.
                    if(!_running) {
                        break;
                    }
                    System.arraycopy(packet, i * real_data.length, real_data, 0, real_data.length);
                    opus.getInstance().opusDecoder(real_data, samples, 32);
                    audio_out.write(samples, 0, samples.length);
                }
            }
            else{
                _running = false;
            }

            // Fires after the final clip has been written to the track, before the track is
            // stopped and released.
            if (clipToIndex == voiceArray.size()) {
                _playOverCallback.process(false);
            }

            startClipIndex = clipToIndex;
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        audio_out.stop();
        audio_out.release();

        // The restart runs the same loop again from the first clip with the loaded clips kept,
        // picking up the stream type that replay has just changed.
        if (_restart) {
            _restart = false;
            play();
        }
        else {
            stopPlay();
        }
    }

    private void addClip(final byte[] buff) {
        voiceArray.add(buff);
    }

    private void stop()
    {
        // The callback fires before instance is cleared, so it runs while this decoder is still
        // registered.
        _playOverCallback.process(true);

        instance = null;
        _running = false;
    }

    private void restart()
    {
        // Clearing _running ends the decode loop, and _restart makes play() run again once the
        // track has been released.
        _running = false;
        _restart = true;
    }

    /**
     * This acts only while a clip is playing and the output mode actually changes. The caller
     * sets the speaker state to the new mode right after, and the restarted clip reads it.
     */
    public synchronized static void replay(boolean outPlay) {
        // This does nothing when no playback is registered or when the mode is unchanged, so
        // repeated calls do not restart the clip.
        if (instance == null) {
            return;
        }
        if (AmrDecoder._outplay == outPlay) {
            return;
        }

        Log.d(TAG, "replay: enter");
        AmrDecoder._outplay = outPlay;

        instance.restart();
    }

    private synchronized static boolean checkPlaying(String playUrl)
    {
        // This needs instance and _running together. A decoder that is still loading its file has
        // _running false, so a repeated play during loading does not stop it.
        return (instance != null && _running && instance.fileUrl.equals(playUrl));
    }

    public static boolean getSpeakerState(){
        return TURN_ON_SPEAKER;
    }

    public static void setSpeakerState(boolean spkerState) {
        TURN_ON_SPEAKER = spkerState;
    }

    public static boolean getRunning() {
        return _running;
    }
}
