/*
 * Declares two GET endpoints relative to the host in @Api: nav takes domain, t and v and yields
 * the raw OkHttp Response, while countryCode takes only v and yields the raw body bytes.
 */
package com.mivato.pub.http;

import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Get;
import com.mivato.network.annotation.Param;
import com.mivato.network.call.AbsCall;

import okhttp3.Response;

@Api("https://nav.company.example/")
public interface INavigatorApi {
    /**
     * 获取地域信息
     */
    @Get("nav")
    AbsCall<Response> getNavigator(@Param("domain")String domain, @Param("t") String timestamp, @Param("v") String v);


    /**
     * 获取国家区域码
     */
    @Get("countryCode")
    AbsCall<byte[]> getCountryCode(@Param("v") String var);
}
