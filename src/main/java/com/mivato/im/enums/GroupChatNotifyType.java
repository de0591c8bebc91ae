/*
 * Group chat notification kinds: codes 1 to 8 are sequential, while ADD_GROUP,
 * GROUP_KICK_BY_GROUP_MANAGER and GROUP_DELETED sit at 0x10 to 0x12.
 */
package com.mivato.im.enums;

public enum GroupChatNotifyType {
    ADD_GROUP(0x10),
    GROUP_INFO_CHANGED(1),
    GROUP_ADMINISTRATOR_CHANGED(2),
    GROUP_MANAGER_SETTLED(3),
    GROUP_MANAGER_CANCELLED(4),
    GROUP_MEMBER_ADD(5),
    GROUP_MEMBER_REMOVE(6),
    GROUP_MEMBER_INFO_CHANGED(7),
    GROUP_ADD_MEMBER_ERROR(8),
    GROUP_KICK_BY_GROUP_MANAGER(0x11),
    GROUP_DELETED(0x12);

    private final int code;

    GroupChatNotifyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * GroupAddMemberErrorHandler passes header 16 here. An unmatched code, such as 0 or 9, yields
     * null, which equals no constant, so that handler declines the request.
     */
    public static GroupChatNotifyType getByCode(int code) {
        for (GroupChatNotifyType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
