/*
 * Declares a JSON-annotated POST call that loads the network guide list bean from whatever URL the
 * caller passes.
 */
package com.mivato.device.http;

import com.mivato.device.bean.NetWorkGuideListBean;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;

@Api
public interface DeviceGuideApi {
    @Json
    @Post
    AbsCall<NetWorkGuideListBean> getNetWorkGuide(@Url String api);
}
