package com.symera.tiemu.utils;

/**
 * Records voice and hands it on encoded. Only the members ChatInputView calls are declared here;
 * recording itself belongs to the voice work and is still to be written, so start and stop do
 * nothing yet.
 */
public class AmrEncoder {
    private static final AmrEncoder INSTANCE = new AmrEncoder();

    public static AmrEncoder getInstance() {
        return INSTANCE;
    }

    public void start(Callback callback) {
    }

    public void stop() {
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
