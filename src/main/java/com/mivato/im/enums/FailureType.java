/*
 * Failure codes fall into three ranges: negative values for failures on the client side, 0 through
 * 8 for server errors, and 10 through 12 for group errors. getByCode turns a received int back
 * into a constant.
 */
package com.mivato.im.enums;

public enum FailureType {
    //Client 接收消息请求失败
    CONNECT_FAILURE(-1000),
    CHALLENGE_FAILURE(-1001),
    CREDENTIAL_FAILURE(-1002),
    NOT_CONNECT(-2),
    TIMEOUT(-1),
    //Server 返回的错误码
    UNKNOWN(0),
    NOT_FRIEND(1),
    YOU_ARE_IN_BLACK_LIST(2),
    CAN_NOT_OPERATE_YOURSELF(3),
    ALREADY_FRIEND(4),
    OTHER_FRIEND_LIMIT(5),
    FRIEND_LIMIT(6),
    COLLECT_LIMIT(7),
    APPLY_EXPIRED(8),
    //群相关错误
    SINGLE_ADD_GROUP_LIMIT(10),
    GROUP_MEMBER_MAX_LIMIT(11),
    CREATE_GROUP_NOT_FRIEND(12);

    private int code;

    FailureType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in turn and returns null for any code without a constant, such as 9 or -3, so
     * callers must handle null.
     */
    public static FailureType getByCode(int code) {
        for (FailureType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

}
