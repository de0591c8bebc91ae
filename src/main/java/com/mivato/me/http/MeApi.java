/*
 * Declares the feedback endpoint as an annotated interface that OkHttpHelper.getCaller turns into
 * a proxy. Because of @Json, the five Param arguments become the keys of one JSON body, with
 * imgInfoList as an array of the bean's fields. @Url supplies the whole address, replacing any
 * base and path.
 */
package com.mivato.me.http;

import com.mivato.me.bean.response.ImgInfoListBean;
import com.mivato.me.bean.response.OpenResultBean;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;

import java.util.List;

@Api
public interface MeApi {
    /**
     * Posts a user's feedback, with the pictures already uploaded, as one JSON object.
     */
    @Json
    @Post
    AbsCall<OpenResultBean> saveFeedBacks(@Url String url, @Param("content") String content,
                                          @Param("contact") String contact, @Param("userName") String userName,
                                          @Param("userId") long userId,
                                          @Param("imgInfoList") List<ImgInfoListBean> imgInfoList);
}
