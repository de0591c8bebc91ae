/*
 * Friend request states keyed by int codes from -2 to 2; getByCode maps a stored or received code
 * back to its state.
 */
package com.mivato.im.enums;

/**
 * 好友请求的状态
 */
public enum FriendRequestStatus {
    /**
     * 请求被拉黑
     */
    NOT_REQUEST(-2),
    REJECTED(-1),

    /**
     * 其它人关注我，等待我接受
     */
    WAIT_ACCEPT(0),
    ACCEPTED(1),

    /**
     * 我想关注别人，对方设置了验证
     */
    WAIT_VERIFY(2);

    private final int code;

    FriendRequestStatus(int code) {
        this.code = code;
    }

    /**
     * Returns null for codes outside -2..2. No getter exposes the code, so it is read only here.
     */
    public static FriendRequestStatus getByCode(int code) {
        for (FriendRequestStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
