/*
 * Declares a call, annotated as JSON and POST, that fetches a product command bean for a given
 * machine code from a caller-supplied URL.
 */
package com.mivato.device.http;

import com.mivato.device.bean.ProductCommandRPCBean;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;

@Api
public interface CmdApi {
    @Json
    @Post
    AbsCall<ProductCommandRPCBean> getBaseCmd(@Url String api, @Param("machineCode") long machineCode);
}
