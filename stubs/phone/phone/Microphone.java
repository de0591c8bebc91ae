/*
 * Stands in for the phone's microphone (see Phone): every AudioRecord reads what `mic <file.wav>`
 * gave it (16-bit PCM), then silence, at the pace of real time.
 */
package phone;

import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowAudioRecord;

final class Microphone {

    private static byte[] clip = new byte[0];
    private static int position;
    private static int clipRate;
    private static int clipChannels;
    private static boolean warned;

    private Microphone() {}

    static void install() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                next(record, ByteBuffer.wrap(data, offset, size), size, blocking);
                // This returns the full size whether the read blocks or not, with any shortfall
                // filled by silence. A non-blocking read on Android's AudioRecord returns at once
                // with only the data it has, which can be 0.
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                ByteBuffer bytes = ByteBuffer.allocate(size * 2);
                next(record, bytes, size * 2, blocking);
                bytes.flip();
                bytes.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data, offset, size);
                return size;
            }

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
                short[] samples = new short[size];
                readInShortArray(samples, 0, size, blocking);
                for (int i = 0; i < size; i++) data[offset + i] = samples[i] / 32768f;
                return size;
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                ByteBuffer target = buffer.duplicate();
                target.position(0);
                next(record, target, size, blocking);
                return size;
            }
        });
    }

    /** What the microphone hears next: the PCM data of a WAV file. */
    static synchronized void hear(File wav) throws IOException {
        if (!wav.isFile()) throw new Phone.Mistake("no file " + wav);
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (in.remaining() < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) {
            throw new Phone.Mistake(wav + " is no WAV file");
        }
        int bits = 0;
        in.position(12);
        while (in.remaining() >= 8) {
            int id = in.getInt();
            int length = in.getInt();
            int start = in.position();
            if (id == 0x20746d66) { // "fmt "
                clipChannels = in.getShort(start + 2);
                clipRate = in.getInt(start + 4);
                bits = in.getShort(start + 14);
            } else if (id == 0x61746164) { // "data"
                if (bits != 16) throw new Phone.Mistake(wav + " is not 16-bit PCM");
                clip = new byte[Math.min(length, in.remaining())];
                in.get(clip);
                position = 0;
                warned = false;
                System.out.println("* the microphone hears " + wav.getName() + ": "
                        + clip.length * 1000L / (clipRate * clipChannels * 2) + " ms at " + clipRate + " Hz");
                return;
            }
            in.position(start + length + (length & 1));
        }
        throw new Phone.Mistake(wav + " holds no sound");
    }

    private static void next(AudioRecord record, ByteBuffer out, int size, boolean blocking) {
        synchronized (Microphone.class) {
            // The clip's bytes go out as they are, not converted to the recorder's rate or channel
            // count, and only this one message notes the difference. A handset's recorder delivers
            // the format the app asked for.
            if (position < clip.length && !warned && (record.getSampleRate() != clipRate || record.getChannelCount() != clipChannels)) {
                warned = true;
                System.out.println("* the app records " + record.getSampleRate() + " Hz, " + record.getChannelCount()
                        + " channel(s); the clip is " + clipRate + " Hz, " + clipChannels);
            }
            int n = Math.max(0, Math.min(size, clip.length - position));
            out.put(clip, position, n);
            position += n;
            for (int i = n; i < size; i++) out.put((byte) 0);
        }
        if (blocking) {
            long bytesPerSecond = (long) Math.max(1, record.getSampleRate()) * Math.max(1, record.getChannelCount()) * 2;
            try {
                Thread.sleep(size * 1000L / bytesPerSecond);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
