/*
 * Serializable record for one device: id, nickname, type, image descriptor, avatar id, remark and
 * online state. The boxed id and isOnline can be null; the primitive fields default to 0.
 */
package com.mivato.conversation.bean;

import com.mivato.im.bean.bo.FileDesc;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    public Long id; //设备id
    public String userName;//昵称
    public int userType; //设备类型
    public FileDesc fileDesc;//设备图片
    public long headImgId;//头像id
    public String userRemark; //备注
    public Boolean isOnline;//在线状态
}
