package com.symera.tiemu.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records voice (8000 Hz, mono, 16-bit) on a thread of its own and hands it on Opus-encoded: one
 * 20 ms frame of 160 samples, 32 bytes, at a time, with the time recorded so far.
 */
public class AmrEncoder {
    private static final String TAG = "AmrEncoder";
    private static final AmrEncoder INSTANCE = new AmrEncoder();
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_SAMPLES = 160;
    private static final int FRAME_BYTES = 32;
    private static final int FRAME_MILLIS = 20;

    /** Cleared by stop(): the recording under way ends at its next frame. */
    private volatile AtomicBoolean mRecording;

    /** The thread of the latest recording. */
    private volatile Thread mThread;

    public static AmrEncoder getInstance() {
        return INSTANCE;
    }

    public void start(final Callback callback) {
        stop();
        final AtomicBoolean recording = new AtomicBoolean(true);
        mRecording = recording;
        final Thread previous = mThread;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                awaitEnd(previous);
                record(callback, recording);
            }
        }, TAG);
        mThread = thread;
        thread.start();
    }

    /** Waits until the previous recording has released the microphone and its onEnd has run. */
    private static void awaitEnd(Thread previous) {
        if (previous == null) {
            return;
        }
        final CountDownLatch ended = new CountDownLatch(1);
        try {
            previous.join();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ended.countDown();
                }
            });
            ended.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns at once (it is also called from onEncoded). The recording thread then stops and
     * reports onEnd on the main thread, after whatever the caller does next on it.
     */
    public void stop() {
        AtomicBoolean recording = mRecording;
        if (recording != null) {
            recording.set(false);
        }
    }

    private void record(final Callback callback, AtomicBoolean recording) {
        int bufferSize = Math.max(FRAME_SAMPLES * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] pcm = new short[FRAME_SAMPLES];
        byte[] encoded = new byte[FRAME_BYTES];
        long frames = 0;
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
            while (recording.get() && audioRecord.read(pcm, 0, FRAME_SAMPLES) == FRAME_SAMPLES) {
                int result = opus.getInstance().opusEncoder(pcm, encoded);
                frames++;
                callback.onEncoded(Arrays.copyOf(encoded, Math.max(result, 0)), frames * FRAME_MILLIS, result);
            }
            audioRecord.stop();
        }
        audioRecord.release();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onEnd();
            }
        });
    }

    public interface Callback {
        /**
         * @param buf      encoded bytes of this stretch
         * @param duration recorded time so far, in milliseconds
         * @param result   the encoder's result code
         */
        void onEncoded(byte[] buf, long duration, int result);

        void onEnd();
    }
}
