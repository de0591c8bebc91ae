/*
 * Declares the registration and login HTTP calls for an annotation-driven client. Each method
 * takes the full request URL plus parameters named by @Param, and returns an AbsCall that yields
 * an okhttp3 Response.
 */
package com.mivato.imsdk.http;

import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Get;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;

import okhttp3.Response;

@Api
public interface IRegisterApi {

    @Get
    AbsCall<Response> smsRegister(@Url String url,
                                  @Param("key") String key,
                                  @Param("code") String code);

    @Get
    AbsCall<Response> pwdSet(@Url String url, @Param("key") String key, @Param("u") long userId, @Param("t") String type, @Param("p")String pwd, @Param("c") String check);

    @Get
    AbsCall<Response> smsSend(@Url String url,@Param("key") String key);

    @Get
    AbsCall<Response> pwdLogin(@Url String url, @Param("key") String key,
                               @Param("t") String loginType,
                               @Param("p") String pwd);

    /**
     * This is the only call with numeric version and time parameters besides the signKey and
     * androidInfo strings. The user id is sent as a String here, but as a long in pwdSet and
     * initUser.
     */
    @Get
    AbsCall<Response> getKey(@Url String url,@Param("id") String userIdStr,
                             @Param("domain") String domain,
                             @Param("v") long version,
                             @Param("t") String type,
                             @Param("tm") long time,
                             @Param("k") String signKey,
                             @Param("a") String androidInfo);

    /**
     * This is the only POST call; every other method is a GET.
     */
    @Post
    AbsCall<Response> initUser(@Url String url, @Param("id") long userId, @Param("key") String key, @Param("c") String check);
}
