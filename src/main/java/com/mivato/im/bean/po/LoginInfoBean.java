/*
 * Holds the signed-in user's profile and credential bytes as a row of the login_info table and
 * carries it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must list fields in the same order, and the avatar FileDesc crosses the parcel as bytes from
 * TiObjectConverter rather than as a Parcelable of its own. getFileDesc fills a missing avatar
 * lazily by converting the raw byte array into a UserBean, so that fallback needs raw to be
 * present first, whether from setRaw, the table or a parcel. toString hides credential contents
 * behind byte counts.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.bean.bo.FileDesc;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.Arrays;

/**
 * Description:登录信息实体类
 */

@Table(name = "login_info")
public class LoginInfoBean implements Parcelable {

    @Column
    @PrimaryKey
    @TiFieldAnnotation(id = 1)
    public long id;

    /**
     * 用户手机号
     */
    @Column
    @TiFieldAnnotation(id = 2)
    public String userPhone;
    /**
     * 用户账号
     */
    @Column
    @TiFieldAnnotation(id = 3)
    public String userName;

    /**
     * 性别
     */
    @Column
    @TiFieldAnnotation(id = 4)
    public int gender;

    /**
     * 用户头像Id
     */
    @TiFieldAnnotation(id = 5)
    public long headImgId;

    /**
     * 用户头像
     */
    @TiFieldAnnotation(id = 6, fieldtype = TiFieldAnnotation.TiFieldType.Object)
    public FileDesc fileDesc;
    /**
     * 用户身份
     */
    @TiFieldAnnotation(id = 7)
    public int userType;

    /**
     * 区域code
     */
    @Column
    @TiFieldAnnotation(id = 8)
    public byte[] areaCode;

    /**
     * 区域名称
     */
    @Column
    @TiFieldAnnotation(id = 9)
    public byte[] areaName;

    /**
     * 用户身份名称
     */
    @TiFieldAnnotation(id = 10)
    public String userTypeName;

    /**
     * 性别名称
     */
    @Column
    @TiFieldAnnotation(id = 11)
    public String genderName;

    /**
     * 令牌
     */
    @Column
    @TiFieldAnnotation(id = 100)
    public byte[] Token;
    /**
     * 登录校验的密码验证值
     */
    @Column
    @TiFieldAnnotation(id = 101)
    public byte[] Password;
    /**
     * 完整登录密码
     */
    @Column
    @TiFieldAnnotation(id = 104)
    public byte[] LoginPassword;

    /**
     * 用户出生日期
     */
    @Column
    @TiFieldAnnotation(id = 106)
    public long userBirthday;
    /**
     * 用户签名
     */
    @Column
    @TiFieldAnnotation(id = 107)
    public String signature;


    /**
     * Byte form of a UserBean, mapped as a column but given no TiFieldAnnotation id. In this class
     * only getFileDesc reads it, and only setRaw or the parcel constructor assigns it.
     */
    @Column
    private byte[] raw;

    /**
     * Returns fileDesc once it is set. When it is null, converts raw into a UserBean and caches
     * that bean's fileDesc, so later calls skip the conversion. If the conversion returns null,
     * the field stays null and the next call tries again.
     */
    public FileDesc getFileDesc() {
        if (fileDesc == null) {
            // fall back to the avatar stored in the raw user data
            UserBean userBean = TiObjectConverter.getObject(UserBean.class, raw);
            if (userBean != null) {
                fileDesc = userBean.fileDesc;
            }
        }
        return fileDesc;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public LoginInfoBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added, removed or moved on one
     * side only shifts every later read; for example, dropping userPhone here would make userName
     * receive the phone string.
     */
    protected LoginInfoBean(Parcel in) {
        id = in.readLong();
        userPhone = in.readString();
        userName = in.readString();
        gender = in.readInt();
        headImgId = in.readLong();
        // fileDesc arrives as the byte array written by TiObjectConverter.getBytes and is rebuilt
        // into a FileDesc here.
        fileDesc = TiObjectConverter.getObject(FileDesc.class, in.createByteArray());
        userType = in.readInt();
        areaCode = in.createByteArray();
        areaName = in.createByteArray();
        userTypeName = in.readString();
        genderName = in.readString();
        Token = in.createByteArray();
        Password = in.createByteArray();
        LoginPassword = in.createByteArray();
        userBirthday = in.readLong();
        signature = in.readString();
        raw = in.createByteArray();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userPhone);
        dest.writeString(userName);
        dest.writeInt(gender);
        dest.writeLong(headImgId);
        dest.writeByteArray(TiObjectConverter.getBytes(fileDesc));
        dest.writeInt(userType);
        dest.writeByteArray(areaCode);
        dest.writeByteArray(areaName);
        dest.writeString(userTypeName);
        dest.writeString(genderName);
        dest.writeByteArray(Token);
        dest.writeByteArray(Password);
        dest.writeByteArray(LoginPassword);
        dest.writeLong(userBirthday);
        dest.writeString(signature);
        dest.writeByteArray(raw);
    }

    public static final Creator<LoginInfoBean> CREATOR = new Creator<LoginInfoBean>() {
        @Override
        public LoginInfoBean createFromParcel(Parcel in) {
            return new LoginInfoBean(in);
        }

        @Override
        public LoginInfoBean[] newArray(int size) {
            return new LoginInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Token and Password print only their lengths, so a 32-byte token shows as [32 bytes].
        // LoginPassword is left out, while areaCode, areaName and raw print every byte.
        return "LoginInfoBean{" +
                "id=" + id +
                ", userPhone='" + userPhone + '\'' +
                ", userName='" + userName + '\'' +
                ", gender=" + gender +
                ", headImgId=" + headImgId +
                ", fileDesc=" + fileDesc +
                ", userType=" + userType +
                ", areaCode=" + Arrays.toString(areaCode) +
                ", areaName=" + Arrays.toString(areaName) +
                ", userTypeName='" + userTypeName + '\'' +
                ", genderName='" + genderName + '\'' +
                ", raw=" + Arrays.toString(raw) +
                ", Token=" + (Token == null ? "null" : "[" + Token.length + " bytes]") +
                ", Password=" + (Password == null ? "null" : "[" + Password.length + " bytes]") +
                ", userBirthday=" + userBirthday +
                ", signature='" + signature + '\'' +
                '}';
    }
}
