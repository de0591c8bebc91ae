/*
 * Origins of a friend relation. Positive codes 1 to 8 give the ways a contact was added, and each
 * reverse constant holds the negated code of its forward counterpart. getSource is a static lookup
 * limited to codes 1 to 7, while getByCode is an instance method that scans all sixteen constants.
 */
package com.mivato.im.enums;

/**
 * 朋友通知或提示消息的类型
 */
public enum Source {
    ADD_PHONE(1), ADD_RADAR(2), ADD_SCAN(3), ADD_CARD(4), ADD_GROUP(5), ADD_CHAT(6), ADD_REQUEST(7), ADD_CONTACT(8),
    //*****************以下是反向枚举，可根据ADD_XXX推算出这些
    ADD_CONTACT_REQUEST(-(ADD_CONTACT.getCode())),
    ADVERSE_ADD_REQUEST(-(ADD_REQUEST.getCode())),
    ADVERSE_ADD_CHAT(-(ADD_CHAT.getCode())),
    ADVERSE_ADD_GROUP(-(ADD_GROUP.getCode())),
    ADVERSE_ADD_CARD(-(ADD_CARD.getCode())),
    ADVERSE_ADD_SCAN(-(ADD_SCAN.getCode())),
    ADVERSE_ADD_RADAR(-(ADD_RADAR.getCode())),
    ADVERSE_ADD_PHONE(-(ADD_PHONE.getCode()));

    private final int code;

    /**
     * Maps codes 1 to 7 to their constants and returns ADD_PHONE for everything else, including 8
     * (ADD_CONTACT) and every negative code, so it never returns null.
     */
    public static Source getSource(int code) {
        if (code == ADD_PHONE.code) {
            return ADD_PHONE;
        } else if (code == ADD_RADAR.code) {
            return ADD_RADAR;
        } else if (code == ADD_SCAN.code) {
            return ADD_SCAN;
        } else if (code == ADD_CARD.code) {
            return ADD_CARD;
        } else if (code == ADD_GROUP.code) {
            return ADD_GROUP;
        } else if (code == ADD_CHAT.code) {
            return ADD_CHAT;
        } else if (code == ADD_REQUEST.code) {
            return ADD_REQUEST;
        }
        return ADD_PHONE;
    }

    Source(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Needs an existing instance to be called. It returns the constant with an equal code, or null
     * when none matches, for example 9.
     */
    public Source getByCode(int code) {
        for (Source source : Source.values()) {
            if (source.code == code) {
                return source;
            }
        }
        return null;
    }

}
