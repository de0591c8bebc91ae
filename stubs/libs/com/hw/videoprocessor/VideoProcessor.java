/*
 * Stand-in for VideoProcessor's VideoProcessor (com.hw.videoprocessor), which no registry here serves.
 * A transcoder is a renderer, so this is a plain stand-in: process() writes the input to the output
 * unchanged (size and bitrate are not applied) and reports progress as it copies.
 */
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String mInput;
        private String mOutput;
        private VideoProgressListener mListener;

        public Processor input(String input) {
            mInput = input;
            return this;
        }

        public Processor output(String output) {
            mOutput = output;
            return this;
        }

        public Processor outWidth(int width) {
            return this;
        }

        public Processor outHeight(int height) {
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            mListener = listener;
            return this;
        }

        /** Runs on the calling thread until the output is written. */
        public void process() throws Exception {
            long total = new File(mInput).length();
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(mInput); OutputStream out = new FileOutputStream(mOutput)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (mListener != null && total > 0) {
                        mListener.onProgress(Math.min(1f, (float) done / total));
                    }
                }
            }
            if (mListener != null && total == 0) {
                mListener.onProgress(1f);
            }
        }
    }
}
