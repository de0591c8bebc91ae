/*
 * OkHttp interceptor that sends one line per request and one per response or failure to the
 * supplied Logger, with the elapsed time measured around chain.proceed. At BODY level it also logs
 * headers, and the content of text, JSON or form bodies; other response bodies are logged only by
 * their length. A Level tag on the request overrides the level given to the constructor.
 */
package com.mivato.network.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each call: BASIC gives the request and response lines, BODY adds headers and text bodies.
 * A request tagged with a Level (the LogLevel annotation) is logged at that level instead.
 */
public class LogInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        BASIC, BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Level mLevel;
    private final Logger mLogger;

    public LogInterceptor(Level level, Logger logger) {
        this.mLevel = level;
        this.mLogger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The tag is read twice; an untagged request falls back to the level given at
        // construction.
        Level level = request.tag(Level.class) != null ? request.tag(Level.class) : mLevel;
        boolean body = level == Level.BODY;
        RequestBody requestBody = request.body();
        mLogger.log("--> " + request.method() + " " + request.url()
                + (requestBody != null ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (body) {
            mLogger.log(request.headers().toString());
            if (requestBody != null && isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // Copies the body into a throwaway buffer and reads it as UTF-8, whatever charset
                // the content type names.
                requestBody.writeTo(buffer);
                mLogger.log(buffer.readString(UTF8));
            }
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            mLogger.log("<-- HTTP FAILED: " + e);
            // Rethrown so the caller still gets the failure after it has been logged.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        mLogger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (body) {
            mLogger.log(response.headers().toString());
            ResponseBody responseBody = response.body();
            if (responseBody != null && isText(responseBody.contentType())) {
                // peekBody reads a copy, so the returned response's body is still unconsumed for
                // the caller.
                mLogger.log(response.peekBody(Long.MAX_VALUE).string());
            } else if (responseBody != null) {
                // contentLength is -1 when the length is unknown.
                mLogger.log("(binary " + responseBody.contentLength() + "-byte body omitted)");
            }
        }
        return response;
    }

    private static boolean isText(MediaType mediaType) {
        // Example: application/json; charset=utf-8 has subtype json and counts as text, while
        // image/png does not.
        return mediaType != null && ("text".equals(mediaType.type()) || mediaType.subtype().contains("json")
                || mediaType.subtype().contains("x-www-form-urlencoded"));
    }
}
