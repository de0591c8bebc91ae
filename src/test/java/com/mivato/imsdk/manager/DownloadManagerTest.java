/*
 * Checks DownloadManager against a JDK HttpServer on an ephemeral loopback port that serves an
 * AES-encrypted copy of 40,000 bytes at /f/enc and a 404 everywhere else. With a key and IV, the
 * download decrypts into the target file and replaces what was there, and the progress ends at its
 * total. Without a key, the stored bytes are written unchanged. A missing file reaches the
 * callback as an IOException.
 */
package com.mivato.imsdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivato.im.util.AESUtil;
import com.mivato.imsdk.callback.IMCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** Files fetched from a loopback file server, stored encrypted as the upload wrote them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();
    /**
     * Filled in setUp with (byte) (i * 7); for example, i = 37 gives 259, which wraps to 3.
     */
    private static final byte[] PLAIN = new byte[40_000];

    private HttpServer mServer;
    private String mBase;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < PLAIN.length; i++) PLAIN[i] = (byte) (i * 7);
        byte[] encrypted = AESUtil.getEncrypt(KEY, IV).finish(PLAIN);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the path /f/enc exists. For any other path the length is -1, which tells HttpServer
        // that no body follows, so the response is a bare 404.
        mServer.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/f/enc");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? encrypted.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                if (found) os.write(encrypted);
            }
        });
        mServer.start();
        // The base URL ends in /f/, so base + "enc" is the served file and base + "gone" is
        // missing.
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/f/";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void downloadDecryptsIntoTheFile() throws Exception {
        File file = File.createTempFile("voice", ".opus");
        // The target already holds three bytes, so the assertion shows that the download replaces
        // the file's content rather than appending to it.
        Files.write(file.toPath(), new byte[]{9, 9, 9});
        long[] last = new long[2];
        // The progress callback returns Unit.INSTANCE, as a Kotlin function type requires. The
        // assertions run right after the call, so the test expects this overload to have finished
        // writing when it returns.
        DownloadManager.INSTANCE.download(mBase + "enc", KEY, IV, file, (current, total) -> {
            last[0] = current;
            last[1] = total;
            return Unit.INSTANCE;
        });
        assertArrayEquals(PLAIN, Files.readAllBytes(file.toPath()));
        // The last progress report must have current equal to total, meaning the whole body was
        // counted.
        assertEquals(last[1], last[0]);

        // Without key and iv the stored bytes are kept as they are.
        DownloadManager.INSTANCE.download(mBase + "enc", null, IV, file, (current, total) -> Unit.INSTANCE);
        // The file must equal a fresh encryption of PLAIN with the same key and IV, that is,
        // exactly the bytes the server sent.
        assertArrayEquals(AESUtil.getEncrypt(KEY, IV).finish(PLAIN), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingFileGivesOnFailure() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Exception> failure = new AtomicReference<>();
        // The callback overload is awaited on a latch for up to 10 s, without pumping the main
        // looper.
        DownloadManager.INSTANCE.download(mBase + "gone", KEY, IV, File.createTempFile("gone", ".bin"), new IMCallback<File>() {
            @Override
            public void onSuccess(File file) {
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertTrue(failure.get() instanceof IOException);
    }
}
