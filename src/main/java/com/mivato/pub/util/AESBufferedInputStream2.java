/*
 * Streams a remote file over HTTP, decrypting it with an AES decrypter as it arrives and copying
 * each plaintext byte handed out into a local cache file. The constructor opens the cache file and
 * calls resetInputStream, which enqueues an asynchronous request and blocks up to 20 seconds for
 * the callback to install the response stream. skip and reset reopen through the same method,
 * using a Range request for nonzero offsets. read pulls ciphertext into _readBuffer, decrypts it
 * into _buffer and drains _buffer to the caller, while _position against _size decides when no
 * more data is wanted.
 */
package com.mivato.pub.util;

import com.mivato.im.util.AESUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AESBufferedInputStream2 extends InputStream {

    /**
     * Response body stream of the current request; null after the end is reached, after a failed
     * request, and while a reopen is in progress.
     */
    private InputStream _is;
    /**
     * Receives each byte handed to a caller, in order; closed and dropped by the first reopen that
     * follows construction.
     */
    private FileOutputStream _cacheFile;
    /**
     * _readBuffer takes up to 16 KiB of ciphertext per refill; _buffer holds decrypted bytes not
     * yet returned, packed from index 0, with _bufferPos as their count, and is refilled only once
     * empty.
     */
    private final byte[] _readBuffer;
    private byte[] _buffer; // 缓冲区
    /**
     * Also the monitor that resetInputStream waits on and its HTTP callback notifies.
     */
    private final String _uri;
    private int _bufferPos;
    private final byte[] _key, _iv;
    private final long _size;

    /**
     * Plaintext offset of the next byte returned; -1 until the first resetInputStream, which lets
     * that method tell the constructor's call from later ones.
     */
    private long _position;

    private AESUtil _aes;

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public AESBufferedInputStream2(String uri, byte[] key, byte[] iv, long length, long position, File file) {
        if (file.exists()) {
            file.delete();
        }
        try {
            _cacheFile = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        _uri = uri;
        _readBuffer = new byte[0x4000];
        _buffer = new byte[0x10000];
        _bufferPos = 0;
        _key = key;
        _iv = iv;
        try {
            _aes = AESUtil.getDecrypt(key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _size = length;
        _position = -1;
        _is = resetInputStream(position);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (_is == null) return -1;
        int l;
        // Network data is only pulled while plaintext remains and _buffer is empty. Otherwise only
        // what is left in _buffer is drained.
        if (available() > 0 && _bufferPos <= 0) {
            // 读取下载内容
            try {
                l = _is.read(_readBuffer);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            // At the end of the response, finish yields any last decrypted bytes; if there are
            // none, the stream is closed and -1 returned.
            if (l < 0) {
                // 没有读取到
                try {
                    // 尝试读取剩余内容
                    byte[] decrypted = _aes.finish();
                    if (decrypted == null || decrypted.length <= 0) {
                        _is.close();
                        _is = null;
                        return l;
                    }
                    // 解密之后的数据放入缓冲区
                    System.arraycopy(decrypted, 0, _buffer, _bufferPos, decrypted.length);
                    _bufferPos += decrypted.length;
                } catch (Exception e) {
                    e.printStackTrace();
                    _is.close();
                    _is = null;
                    return -1;
                }
            } else {
                // 解密下载读取到的内容
                byte[] decrypted = _aes.update(_readBuffer, 0, l);
                if (decrypted != null) {
                    // 解密之后的数据放入缓冲区
                    System.arraycopy(decrypted, 0, _buffer, _bufferPos, decrypted.length);
                    _bufferPos += decrypted.length;
                }
            }
        }

        // With nothing buffered but bytes still expected, this falls through and returns 0, not
        // -1; read() retries on 0.
        if (_bufferPos <= 0 && available() <= 0) {
            return -1;
        }
        // 将缓冲区的数据拷贝给外部参数，拷贝的大小最多到外部参数的大小(length)
        l = Math.min(_bufferPos, length);
        System.arraycopy(_buffer, 0, buffer, offset, l);
        if (_cacheFile != null) {
            _cacheFile.write(buffer, offset, l);
        }
        // 计算缓冲区未读部分的大小
        _bufferPos = _bufferPos - l;

        if (_bufferPos > 0) {
            // 拷贝缓冲区未读完的部分到缓冲区的开始
            System.arraycopy(_buffer, l, _buffer, 0, _bufferPos);
        }

        // 计算当前位置
        _position += l;

        return l;
    }

    private InputStream resetInputStream(long position) {
        if (position >= _size) return null;
        // i is the offset of position inside its 16-byte block.
        int i = (int) (position % 16);
        // 关闭缓存文件
        if (_position >= 0 && position >= 0 && _cacheFile != null) {
            try {
                _cacheFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                _cacheFile = null;
            }
        }
        _position = position;
        final Request request;
        // E.g. position 100: i = 4, the range starts at 64, and the callback reads and discards 36
        // bytes so the next byte returned is the one at offset 100. Positions 1 to 31 fetch from 0
        // and discard position bytes.
        if (position > 0) {
            request = new Request.Builder()
                    .url(_uri)
                    .addHeader("RANGE", "bytes=" + ((position > 31 ? position - i - 32 : 0)) + "-")
                    .build();
        } else {
            request = new Request.Builder().url(_uri).build();
        }

        // The callback locks _uri too, so its body cannot run until the wait below releases the
        // lock; wait ends on notify or after 20 seconds, and _is is returned as the callback left
        // it.
        synchronized (_uri) {
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    synchronized (_uri) {
                        _is = null;
                        _uri.notify();

                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    synchronized (_uri) {
                        if (response.code() / 100 == 2) {
                            _is = response.body().byteStream();
                            try {
                                // A new decrypter starts again from the key and iv for the new
                                // range.
                                _aes = AESUtil.getDecrypt(_key, _iv);
                                _bufferPos = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int t, s;
                            if (position > 31) {
                                t = 32 + i;
                            } else {
                                t = (int) position;
                            }
                            // Lowering _position by t makes available() cover the discarded
                            // prefix, so read keeps pulling data for it.
                            _position = position - t;
                            while (t > 0) {
                                s = read(new byte[t], 0, t);
                                if (s < 0) {
                                    break;
                                }
                                t -= s;
                            }
                            _position = position;
                        } else {
                            // On a non-2xx status _is is left unchanged.
                            response.close();
                        }
                        _uri.notify();
                    }

                }
            });
            try {
                _uri.wait(20000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return _is;
    }

    @Override
    public long skip(long byteCount) {
        InputStream is = _is;
        _is = null;
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (byteCount > Integer.MAX_VALUE) {
            try {
                throw new IOException("Out of range.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // byteCount is used as the absolute plaintext offset to reopen at, not as a distance from
        // the current position.
        _is = resetInputStream(byteCount);
        return _is == null ? 0 : byteCount;
    }

    @Override
    public int available() {
        // Remaining plaintext bytes; once this reaches 0, read pulls no more network data.
        return (int) (_size - _position);
    }

    @Override
    public synchronized void reset() throws IOException {
        InputStream is = _is;
        _is = null;
        if (is != null) {
            is.close();
        }
        // The callback assigns _is itself, so the return value is not needed here.
        resetInputStream(0);
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int n;
        do {
            n = read(buffer);
        } while (n == 0);
        return n < 0 ? -1 : buffer[0] & 0xFF;
    }

    @Override
    public void close() throws IOException {
        InputStream is = _is;
        _is = null;

        // 关闭文件
        if (_cacheFile != null) {
            _cacheFile.close();
            _cacheFile = null;
        }

        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.close();
    }

}
