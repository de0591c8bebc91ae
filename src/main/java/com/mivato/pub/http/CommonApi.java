/*
 * Declares file downloads for the annotation-driven network layer. Both methods issue a GET to the
 * full URL passed in, save the body into targetFile and return a call yielding that File; the
 * second also reports progress to a listener, and both log at BASIC level.
 */
package com.mivato.pub.http;

import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Download;
import com.mivato.network.annotation.FileTarget;
import com.mivato.network.annotation.Get;
import com.mivato.network.annotation.LogLevel;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;
import com.mivato.network.callback.OnProgressListener;
import com.mivato.network.interceptor.LogInterceptor;

import java.io.File;

@Api
public interface CommonApi {
    @LogLevel(LogInterceptor.Level.BASIC)
    @Get
    @Download
    AbsCall<File> download(@Url String url, @FileTarget File targetFile);

    @LogLevel(LogInterceptor.Level.BASIC)
    @Get
    @Download
    AbsCall<File> download(@Url String url, @FileTarget File targetFile, OnProgressListener listener);
}
