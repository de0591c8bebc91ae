/*
 * Declares the discover screen's network calls for the annotation-driven client. Each method posts
 * to a URL the caller passes in, sends the paging values minId and size as parameters, and returns
 * a call object typed by the bean the JSON reply is read into.
 */
package com.mivato.discover.http;

import com.mivato.discover.bean.Articles;
import com.mivato.discover.bean.DiscoverHome;
import com.mivato.discover.bean.JeeDevices;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;

@Api
public interface DiscoverApi {
    @Json
    @Post
    AbsCall<DiscoverHome> getDiscoverHome(@Url String pageUrl, @Param("minId") int minId, @Param("size") int size);

    @Json
    @Post
    AbsCall<Articles> getUseSkill(@Url String pageUrl, @Param("minId") int minId, @Param("size") int size);

    @Json
    @Post
    AbsCall<Articles> getPlaySpace(@Url String pageUrl, @Param("minId") int minId, @Param("size") int size);

    @Json
    @Post
    AbsCall<JeeDevices> getHotDevices(@Url String pageUrl, @Param("minId") int minId, @Param("size") int size);

    /**
     * minId is a long here while the other calls take an int, so recommendation ids beyond int
     * range are passed on unchanged.
     */
    @Json
    @Post
    AbsCall<Articles> getRecommendList(@Url String pageUrl, @Param("minId") long minId, @Param("size") int size);
}
