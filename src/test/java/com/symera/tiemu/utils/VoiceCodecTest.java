/*
 * Feeds a synthetic 400 Hz sine through ShadowAudioRecord into AmrEncoder and collects the encoded
 * bytes until a callback reports at least 1000 ms. The test then splits the bytes into 32-byte
 * frames, decodes each with opus.getInstance().opusDecoder, and checks the total sample count and
 * the RMS loudness.
 */
package com.symera.tiemu.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceCodecTest {

    /** A 400 Hz tone at amplitude 8000 recorded for a second comes back a second long, as loud. */
    @Test
    public void aToneEncodedAndDecodedKeepsItsLengthAndLoudness() throws Exception {
        // t counts samples across reads, so the sine continues between buffers; at 8000 samples/s
        // a 400 Hz tone has 20 samples per cycle.
        int[] t = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * t[0]++ / 8000));
                }
                return size;
            }
        });
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        boolean[] ended = {false};
        AmrEncoder.getInstance().start(new AmrEncoder.Callback() {
            @Override
            public void onEncoded(byte[] buf, long duration, int result) {
                file.write(buf, 0, buf.length);
                if (duration >= 1000) {
                    AmrEncoder.getInstance().stop();
                }
            }

            @Override
            public void onEnd() {
                ended[0] = true;
            }
        });
        // The loop idles the main looper, with a 20 s cap, until onEnd is called after stop.
        long end = System.currentTimeMillis() + 20_000;
        while (!ended[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // 1000 ms in 20 ms frames (160 samples at 8000 Hz) gives 50 frames × 32 bytes = 1600
        // bytes.
        assertEquals(50 * 32, file.size());

        byte[] bytes = file.toByteArray();
        byte[] frame = new byte[32];
        short[] pcm = new short[160];
        double sum = 0;
        int samples = 0;
        for (int f = 0; f < 50; f++) {
            System.arraycopy(bytes, f * 32, frame, 0, 32);
            samples += opus.getInstance().opusDecoder(frame, pcm, 32);
            // the codec's first frames ramp up
            for (int i = 0; f >= 5 && i < 160; i++) {
                sum += pcm[i] * (double) pcm[i];
            }
        }
        // 50 frames × 160 samples = 8000 samples, one second at 8 kHz.
        assertEquals(8000, samples);
        // A sine of amplitude 8000 has an RMS of 8000/√2 ≈ 5657. The RMS is averaged over frames
        // 5–49 (45 × 160 samples) and may be off by up to 1200.
        assertEquals(8000 / Math.sqrt(2), Math.sqrt(sum / (45 * 160)), 8000 * 0.15);
    }
}
