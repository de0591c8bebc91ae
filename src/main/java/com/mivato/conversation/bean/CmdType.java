package com.mivato.conversation.bean;

/**
 * Kind of a task in a scene command: a device's base command, or the reserved delay task. The
 * code is what MemberCmd.cmdTypeIndex carries.
 */
public enum CmdType {
    BASE_CMD(1), RESERVED_CMD(2);

    private final int code;

    CmdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
