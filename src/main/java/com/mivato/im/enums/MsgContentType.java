/*
 * Message content kinds with int codes: negative for system and recall, 0 to 12 for user content
 * and commands, and 0xFB to 0xFF for contact and device notices. getByCode maps a received code
 * back.
 */
package com.mivato.im.enums;

/**
 * 消息内容的类型
 */
public enum MsgContentType {
    SYSTEM(-2),//系统消息
    RECALL(-1),//撤回消息
    TEXT(0), VOICE(1), IMG(2), VIDEO(3), FILE(4), EMOTION(5), URL(6), LOCATION(7), V_CARD(8),
    STICKER(9),
    BASE_CMD(0x0a), SCENE_CMD(0x0b), MINI_PROGRAM(0x0c),
    ADD_SUCCESS_NOTIFY(0xFE), ADD_REQUEST_NOTIFY(0xFF), REQUEST_REPLY(0xFD),
    BIND_DEVICE(0xfc),UNBIND_DEVICE(0xfb);

    private final int code;

    MsgContentType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Handlers compare the result with a single constant; an unknown code returns null and
     * therefore never matches.
     */
    public static MsgContentType getByCode(int code) {
        for (MsgContentType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
