/*
 * Builds an implementation of any Api interface as a dynamic proxy. Each call to a method goes
 * through createCall. createCall joins the base and path into a URL and sorts the arguments into
 * params, headers, a target file, a progress listener or raw bytes. The method's annotations then
 * choose GET, JSON, multipart, binary or form encoding, timeouts and logging. It returns a
 * DownloadCallImpl or CallImpl around an unstarted OkHttp call. addCall, removeCall and cancelAll
 * keep a synchronized list of calls that can be cancelled together.
 */
package com.mivato.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Binary;
import com.mivato.network.annotation.ConnectTimeout;
import com.mivato.network.annotation.Download;
import com.mivato.network.annotation.FileTarget;
import com.mivato.network.annotation.FixedParam;
import com.mivato.network.annotation.Get;
import com.mivato.network.annotation.Header;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.LogLevel;
import com.mivato.network.annotation.Multipart;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Range;
import com.mivato.network.annotation.ReadTimeout;
import com.mivato.network.annotation.Url;
import com.mivato.network.annotation.WriteTimeout;
import com.mivato.network.call.AbsCall;
import com.mivato.network.call.CallImpl;
import com.mivato.network.call.DownloadCallImpl;
import com.mivato.network.callback.OnProgressListener;
import com.mivato.network.interceptor.LogInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Turns an interface annotated with Api into calls: each method builds one request from its
 * annotations and arguments, and its return type picks the Call implementation.
 */
public enum OkHttpHelper {
    SINGLETON;

    /**
     * System property that replaces every non-empty Api base, e.g. http://127.0.0.1:8080/.
     */
    public static final String NAVIGATOR_PROPERTY = "wutong.navigator";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Read on every createCall, so a client set through setOkHttpClient also applies to proxies
     * made earlier.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    /**
     * One proxy per interface class, created on first getCaller.
     */
    private final Map<Class<?>, Object> mCallerMap = new ConcurrentHashMap<>();
    private final List<AbsCall> mCallList = new ArrayList<>();

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
    }

    public <T> T getCaller(final Class<T> clazz) {
        Object caller = mCallerMap.get(clazz);
        if (caller == null) {
            caller = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Object methods such as toString and equals are invoked on the handler
                    // itself, not sent through createCall.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // Java passes null for a method with no parameters; an empty array keeps the
                    // loop below simple.
                    return createCall(clazz, method, args == null ? new Object[0] : args);
                }
            });
            mCallerMap.put(clazz, caller);
        }
        return (T) caller;
    }

    public synchronized void addCall(AbsCall call) {
        mCallList.add(call);
    }

    public synchronized void removeCall(AbsCall call) {
        mCallList.remove(call);
    }

    public synchronized void cancelAll() {
        for (AbsCall call : mCallList) {
            call.cancel();
        }
        // Each call is cancelled, then the list is emptied, so later calls start from a clean
        // list.
        mCallList.clear();
    }

    private AbsCall<?> createCall(Class<?> clazz, Method method, Object[] args) throws IOException {
        Api api = clazz.getAnnotation(Api.class);
        String base = api == null ? "" : api.value();
        if (!base.isEmpty()) {
            // A non-empty base is replaced by the system property when it is set; an empty base
            // stays empty, so addresses given only through @Url are not rewritten.
            base = System.getProperty(NAVIGATOR_PROPERTY, base);
        }
        Post post = method.getAnnotation(Post.class);
        Get get = method.getAnnotation(Get.class);
        // Post wins over Get when both are present; with neither, the path is empty.
        String url = base + (post != null ? post.value() : get != null ? get.value() : "");

        Request.Builder builder = new Request.Builder();
        Map<String, Object> params = new LinkedHashMap<>();
        File targetFile = null;
        OnProgressListener onProgressListener = null;
        byte[] binary = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // A progress listener or byte array is picked up by its type, with or without an
            // annotation.
            if (arg instanceof OnProgressListener) {
                onProgressListener = (OnProgressListener) arg;
            } else if (arg instanceof byte[]) {
                binary = (byte[]) arg;
            }
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    // @Url replaces base and path completely, e.g. MeApi's saveFeedBacks posts to
                    // exactly the string it is given.
                    url = String.valueOf(arg);
                } else if (annotation instanceof Param) {
                    // LinkedHashMap keeps declaration order; a repeated name keeps the last value.
                    params.put(((Param) annotation).value(), arg);
                } else if (annotation instanceof Header) {
                    builder.header(((Header) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof Range) {
                    // Asks for the body from a byte offset onward, e.g. 1024 gives "bytes=1024-",
                    // for resuming a download.
                    builder.header("Range", "bytes=" + arg + "-");
                } else if (annotation instanceof FileTarget) {
                    targetFile = (File) arg;
                }
            }
        }
        for (FixedParam fixedParam : method.getAnnotationsByType(FixedParam.class)) {
            // Fixed params are added after the arguments, so they overwrite an argument of the
            // same name.
            params.put(fixedParam.paramName(), fixedParam.paramValue());
        }

        // HttpUrl.get throws IllegalArgumentException when the URL cannot be parsed.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        // A method without @Post is sent as GET with params in the query string, e.g. ?a=1&b=x;
        // null values are left out.
        if (post == null) {
            addQuery(urlBuilder, params);
            builder.get();
        } else if (method.isAnnotationPresent(Json.class)) {
            // The whole params map becomes one JSON object; nested values such as bean lists are
            // serialized by Gson.
            builder.post(RequestBody.create(JSON, mGson.toJson(params)));
        } else if (method.isAnnotationPresent(Multipart.class)) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // File values become file parts named after the file; other non-null values become
                // text fields.
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                } else if (entry.getValue() != null) {
                    multipartBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.post(multipartBuilder.build());
        } else if (method.isAnnotationPresent(Binary.class)) {
            // Params go in the query because the body holds only the raw bytes, or none if no
            // array was passed.
            addQuery(urlBuilder, params);
            builder.post(RequestBody.create(OCTET_STREAM, binary == null ? new byte[0] : binary));
        } else {
            // Without a body annotation, params are form-encoded and nulls are skipped.
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.post(formBuilder.build());
        }
        // Set only after the query parameters have been added to urlBuilder.
        builder.url(urlBuilder.build());
        LogLevel logLevel = method.getAnnotation(LogLevel.class);
        if (logLevel != null) {
            // The level is stored as a tag under the LogInterceptor.Level class, where an
            // interceptor can read it from the request.
            builder.tag(LogInterceptor.Level.class, logLevel.value());
        }

        OkHttpClient client = mOkHttpClient;
        ConnectTimeout connectTimeout = method.getAnnotation(ConnectTimeout.class);
        ReadTimeout readTimeout = method.getAnnotation(ReadTimeout.class);
        WriteTimeout writeTimeout = method.getAnnotation(WriteTimeout.class);
        // A derived client is built only when this method needs its own timeouts or progress.
        // newBuilder shares the base client's connection pool and dispatcher.
        if (connectTimeout != null || readTimeout != null || writeTimeout != null || onProgressListener != null) {
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (connectTimeout != null) {
                clientBuilder.connectTimeout(connectTimeout.timeout(), connectTimeout.timeUnit());
            }
            if (readTimeout != null) {
                clientBuilder.readTimeout(readTimeout.timeout(), readTimeout.timeUnit());
            }
            if (writeTimeout != null) {
                clientBuilder.writeTimeout(writeTimeout.timeout(), writeTimeout.timeUnit());
            }
            if (onProgressListener != null) {
                clientBuilder.addInterceptor(new ProgressInterceptor(onProgressListener));
            }
            client = clientBuilder.build();
        }
        // The call is only created here; running it is left to the returned Call object.
        okhttp3.Call call = client.newCall(builder.build());

        if (method.isAnnotationPresent(Download.class)) {
            return new DownloadCallImpl(call, targetFile);
        }
        // The return type's first type argument is the response type, e.g. AbsCall<OpenResultBean>
        // gives OpenResultBean.
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        return new CallImpl<>(call, type);
    }

    private static void addQuery(HttpUrl.Builder urlBuilder, Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Reports the bytes read from the response body, on the main thread.
     */
    private static class ProgressInterceptor implements Interceptor {
        /**
         * Progress callbacks are posted to the main thread whatever thread reads the body.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final OnProgressListener mOnProgressListener;

        ProgressInterceptor(OnProgressListener onProgressListener) {
            this.mOnProgressListener = onProgressListener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            final ResponseBody body = response.body();
            // OkHttp reports -1 when the length is unknown; the listener gets that value as total.
            final long total = body.contentLength();
            final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
                private long mCurrent;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // -1 marks the end of the body and is not reported.
                    if (read != -1) {
                        mCurrent += read;
                        // Each posted runnable takes its own copy of the count, not the field that
                        // keeps changing.
                        final long current = mCurrent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOnProgressListener.onProgress(current, total);
                            }
                        });
                    }
                    return read;
                }
            });
            // The new body keeps the original type and length but reads through the counting
            // source, so progress is reported only as the caller reads.
            return response.newBuilder().body(new ResponseBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return total;
                }

                @Override
                public BufferedSource source() {
                    return source;
                }
            }).build();
        }
    }
}
