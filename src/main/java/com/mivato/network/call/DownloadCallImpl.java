/*
 * Downloads a response body into mFile, appending it after any bytes the file already holds, and
 * yields the file itself. enqueue and execute share one flow: check NetworkStateHelper, register
 * with OkHttpHelper.SINGLETON, run the OkHttp call and unregister. Then reject a non-success
 * status with an IOException that names the code, and copy the stream through a 1 MiB buffer.
 * enqueue posts the outcome to the callback through mHandler, while execute returns the file or
 * throws. Running a second download into the same file appends after the first instead of
 * overwriting it.
 */
package com.mivato.network.call;

import com.mivato.network.OkHttpHelper;
import com.mivato.network.callback.Callback;
import com.mivato.network.callback.FailureRunnable;
import com.mivato.network.callback.SuccessRunnable;
import com.mivato.network.exception.NetworkUnavailableException;
import com.mivato.network.util.NetworkStateHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadCallImpl extends AbsCall<File> {
    /**
     * Destination file; it is written from its current end and never truncated, so existing
     * content stays in front of the new bytes.
     */
    private final File mFile;

    public DownloadCallImpl(Call call, File file) {
        super(call);
        this.mFile = file;
    }

    @Override
    public void enqueue(final Callback<File> callback) {
        try {
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                callback.onFailure(new NetworkUnavailableException());
                return;
            }
        } catch (NullPointerException e) {
            // ignore
        }
        OkHttpHelper.SINGLETON.addCall(this);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new FailureRunnable<File>(callback, e));
                OkHttpHelper.SINGLETON.removeCall(DownloadCallImpl.this);
            }

            @Override
            public void onResponse(Call call, Response response) {
                OkHttpHelper.SINGLETON.removeCall(DownloadCallImpl.this);
                InputStream inputStream = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    inputStream = response.body().byteStream();
                    // The stream is taken before the status check so that the finally block closes
                    // it when a non-success code throws here. For example, HTTP 404 reaches the
                    // callback as a failure.
                    if (!response.isSuccessful()) throw new IOException("Download failed: HTTP " + response.code());
                    // Mode "rwd" creates the file if it is missing and writes each update to its
                    // content synchronously to the storage device.
                    randomAccessFile = new RandomAccessFile(mFile, "rwd");
                    // append to whatever is already in the file
                    randomAccessFile.seek(randomAccessFile.length());
                    // Each read fills at most 1,048,576 bytes, and only readLength of them are
                    // written; a 2.5 MiB body takes writes of 1 MiB, 1 MiB and 0.5 MiB.
                    byte[] cache = new byte[1024 * 1024];
                    int readLength = 0;
                    while ((readLength = inputStream.read(cache)) != -1) {
                        randomAccessFile.write(cache, 0, readLength);
                    }
                    // Success is posted before the finally block closes the streams, so a close
                    // error below is only printed and never reaches the callback.
                    mHandler.post(new SuccessRunnable<File>(callback, mFile));
                } catch (Exception e) {
                    mHandler.post(new FailureRunnable<File>(callback, e));
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public File execute() throws Exception {
        try {
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                throw new NetworkUnavailableException();
            }
        } catch (NullPointerException e) {
            // ignore
        }
        OkHttpHelper.SINGLETON.addCall(this);
        Response response;
        try {
            response = mCall.execute();
        } finally {
            OkHttpHelper.SINGLETON.removeCall(this);
        }
        // Only a successful response's body is appended.
        InputStream inputStream = response.body().byteStream();
        RandomAccessFile randomAccessFile;
        try {
            if (!response.isSuccessful()) throw new IOException("Download failed: HTTP " + response.code());
            randomAccessFile = new RandomAccessFile(mFile, "rwd");
        } catch (IOException e) {
            // The finally block below covers only the copy, so the stream is closed here before a
            // status or file-open failure is rethrown.
            inputStream.close();
            throw e;
        }
        try {
            // append to whatever is already in the file
            randomAccessFile.seek(randomAccessFile.length());
            byte[] cache = new byte[1024 * 1024];
            int readLength = 0;
            while ((readLength = inputStream.read(cache)) != -1) {
                randomAccessFile.write(cache, 0, readLength);
            }
            // mFile is returned only after the finally block has closed both the file and the
            // stream.
            return mFile;
        } finally {
            randomAccessFile.close();
            inputStream.close();
        }
    }

    @Override
    public <O> TransformCallImpl<File, O> transform(ResponseTransformer<File, O> responseTransformer) {
        // The transformed call does not write mFile: it parses the body text with Gson as
        // File.class and hands that value to the transformer.
        return new TransformCallImpl<File, O>(mCall, File.class, responseTransformer);
    }
}
