/*
 * Group member ranks coded 0 (MEMBER), 1 (MANAGER) and 2 (OWNER). getByCode maps a code back and
 * returns null for any other value.
 */
package com.mivato.im.enums;

public enum GroupChatMemberLevel {
    MEMBER(0),MANAGER(1),OWNER(2);

    private int code;
    GroupChatMemberLevel(int code) {
        this.code = code;
    }


    public static GroupChatMemberLevel getByCode(int code){
        for (GroupChatMemberLevel groupChatMemberLevel : GroupChatMemberLevel.values()) {
            if(groupChatMemberLevel.code==code){
                return groupChatMemberLevel;
            }
        }
        return null;
    }

}
