/*
 * Declares two POST endpoints with JSON bodies, each taking a full URL and a deviceId parameter.
 * They return company or device data wrapped in MivatoResultBean, and the annotations describe
 * calls for the networking library to build.
 */
package com.mivato.device.util;

import com.mivato.device.bean.Company;
import com.mivato.device.bean.Device;
import com.mivato.network.annotation.Api;
import com.mivato.network.annotation.Json;
import com.mivato.network.annotation.Param;
import com.mivato.network.annotation.Post;
import com.mivato.network.annotation.Url;
import com.mivato.network.call.AbsCall;
import com.mivato.pub.bean.MivatoResultBean;

@Api
public interface DeviceApi {

    @Post
    @Json
    AbsCall<MivatoResultBean<Company>> getCompanyInfo(@Url String httpUrl, @Param("deviceId") Long deviceId);

    @Post
    @Json
    AbsCall<MivatoResultBean<Device>> getDeviceInfo(@Url String httpUrl, @Param("deviceId") Long deviceId);
}
