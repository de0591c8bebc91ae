/*
 * Checks that OkHttpHelper.SINGLETON turns annotated interfaces into calls that send the right
 * method, path, query, content type and body, and that they can transform results, download to a
 * file and fail with IOException. setUp starts a JDK HttpServer on a free loopback port. The
 * server answers /file with FILE, answers /missing with a 404, and answers every other path with a
 * JSON echo of the request. It then points the navigator system property at that server; tearDown
 * clears the property and stops the server. Asynchronous calls report through callback(), and
 * awaitMain pumps the main looper until a result lands.
 */
package com.mivato.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivato.imsdk.http.IRegisterApi;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Download;
import com.mivato.network.annotation.FileTarget;
import com.mivato.network.annotation.Get;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;
import com.mivato.network.callback.Callback;
import com.mivato.network.callback.OnProgressListener;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Annotated API interfaces against a loopback HTTP server that echoes each request as JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpHelperTest {

    /**
     * The .invalid host cannot resolve, so get and bytes reach the loopback server only if the
     * navigator property replaces this base.
     */
    @Api("http://nav.example.invalid/")
    public interface EchoApi {
        @Get("echo")
        AbsCall<Map<String, String>> get(@Param("a") String a, @Param("n") int n);

        /**
         * A byte[] return type yields the raw response body, which the test compares with FILE.
         */
        @Get("file")
        AbsCall<byte[]> bytes();

        @Json
        @Post
        AbsCall<Map<String, String>> json(@Url String url, @Param("a") String a, @Param("n") long n);

        @Get
        @Download
        AbsCall<File> download(@Url String url, @FileTarget File target, OnProgressListener listener);
    }

    /**
     * FILE is served at /file and compared with what comes back; setUp fills it with i cast to
     * byte.
     */
    private static final byte[] FILE = new byte[100_000];

    private HttpServer mServer;
    private String mBase;

    @Before
    public void setUp() throws IOException {
        // FILE is rewritten with the same bytes each time, so tests see identical contents.
        for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) i;
        // Port 0 lets the system pick a free port, and backlog 0 means the default queue length.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single "/" context receives every path, so routing is done inside the handler.
        mServer.createContext("/", exchange -> {
            byte[] out;
            int status = 200;
            if (exchange.getRequestURI().getPath().equals("/file")) {
                out = FILE;
            } else if (exchange.getRequestURI().getPath().equals("/missing")) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> echo = new HashMap<>();
                echo.put("method", exchange.getRequestMethod());
                echo.put("path", exchange.getRequestURI().getPath());
                // getQuery returns the decoded query, which is why the test expects "x y" with a
                // plain space.
                echo.put("query", exchange.getRequestURI().getQuery());
                // A GET has no Content-Type, so this is null, and Gson leaves null entries out of
                // the echo.
                echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                out = new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8);
            }
            // The length is known up front, so a fixed-length body is sent; the 404 still carries
            // "not found".
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        mServer.start();
        // The real port is read after start because port 0 was requested.
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        System.setProperty(OkHttpHelper.NAVIGATOR_PROPERTY, mBase);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from inheriting a base URL whose server is gone.
        System.clearProperty(OkHttpHelper.NAVIGATOR_PROPERTY);
        mServer.stop(0);
    }

    @Test
    public void getWithParamsGoesToTheNavigatorSetting() throws Exception {
        // The space in "x y" checks that the value is encoded on the way out and decoded by the
        // server.
        Map<String, String> echo = OkHttpHelper.SINGLETON.getCaller(EchoApi.class).get("x y", 3).execute();
        assertEquals("GET", echo.get("method"));
        assertEquals("/echo", echo.get("path"));
        assertEquals("a=x y&n=3", echo.get("query"));
        assertArrayEquals(FILE, OkHttpHelper.SINGLETON.getCaller(EchoApi.class).bytes().execute());
    }

    @Test
    public void aChainedTransformRunsBothTransformersInTurn() throws Exception {
        // get("x", 1) echoes path "/echo". The first transform picks that path and the second
        // takes its length, giving 5.
        assertEquals(Integer.valueOf(5), OkHttpHelper.SINGLETON.getCaller(EchoApi.class).get("x", 1)
                .transform(map -> map.get("path")).transform(String::length).execute());
    }

    @Test
    public void postSendsFormOrJson() throws Exception {
        // initUser takes its target URL as the first argument and returns the raw
        // okhttp3.Response, so the body is parsed here.
        okhttp3.Response response = OkHttpHelper.SINGLETON.getCaller(IRegisterApi.class)
                .initUser(mBase + "initUser", 9, "k", "c").execute();
        Map<?, ?> form = new Gson().fromJson(response.body().string(), Map.class);
        assertEquals("POST", form.get("method"));
        assertEquals("application/x-www-form-urlencoded", form.get("type"));
        assertEquals("id=9&key=k&c=c", form.get("body"));

        // The JSON keys follow the parameter order, giving {"a":"v","n":5}, with the long written
        // without a decimal.
        Map<String, String> json = OkHttpHelper.SINGLETON.getCaller(EchoApi.class).json(mBase + "rpc", "v", 5L).execute();
        assertEquals("/rpc", json.get("path"));
        // startsWith allows a charset suffix after the media type.
        assertTrue(json.get("type").startsWith("application/json"));
        assertEquals("{\"a\":\"v\",\"n\":5}", json.get("body"));
    }

    @Test
    public void downloadReportsProgressAndFillsTheFile() throws Exception {
        File target = File.createTempFile("download", ".bin");
        // Each progress callback appends one [current, total] pair; only the last is checked, and
        // it must be [100000, 100000].
        List<long[]> progress = new ArrayList<>();
        AtomicReference<Object> result = new AtomicReference<>();
        OkHttpHelper.SINGLETON.getCaller(EchoApi.class)
                .download(mBase + "file", target, (current, total) -> progress.add(new long[]{current, total}))
                .enqueue(callback(result));
        awaitMain(result);

        assertEquals(target, result.get());
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
        assertArrayEquals(new long[]{FILE.length, FILE.length}, progress.get(progress.size() - 1));
    }

    @Test
    public void aDownloadTheServerDoesNotFindFailsAndLeavesTheFileEmpty() throws Exception {
        File target = File.createTempFile("download", ".bin");
        AtomicReference<Object> result = new AtomicReference<>();
        OkHttpHelper.SINGLETON.getCaller(EchoApi.class).download(mBase + "missing", target, null).enqueue(callback(result));
        awaitMain(result);
        assertTrue(result.get() instanceof IOException);
        // execute throws the failure synchronously, where enqueue hands it to onFailure.
        assertThrows(IOException.class, () -> OkHttpHelper.SINGLETON.getCaller(EchoApi.class).download(mBase + "missing", target, null).execute());
        // A zero length shows that nothing from the 404 body was written into the target.
        assertEquals(0, target.length());
    }

    @Test
    public void serverDownGivesOnFailure() throws Exception {
        // With the server stopped, the connection is refused while mBase still names the old port.
        mServer.stop(0);
        AtomicReference<Object> result = new AtomicReference<>();
        OkHttpHelper.SINGLETON.getCaller(EchoApi.class).get("a", 1).enqueue(callback(result));
        awaitMain(result);
        assertTrue(result.get() instanceof IOException);
    }

    /**
     * Success values and exceptions share one reference, and tests tell them apart by type. A null
     * success value looks like no result, so awaitMain waits until its deadline.
     */
    private static <T> Callback<T> callback(AtomicReference<Object> result) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onFailure(Exception e) {
                result.set(e);
            }
        };
    }

    /** Runs the main looper until a result was posted to it. */
    static void awaitMain(AtomicReference<Object> result) throws InterruptedException {
        // Ten seconds. On timeout the method returns quietly and the following assertion fails on
        // the null.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // idle runs the tasks already posted to the main looper, and the sleep gives network
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
