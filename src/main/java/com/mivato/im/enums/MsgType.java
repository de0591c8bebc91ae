/*
 * Separates one-to-one chat messages from group chat messages; GroupAddMemberErrorHandler sets
 * GROUP_CHAT.
 */
package com.mivato.im.enums;

/**
 * 消息的类型
 */
public enum MsgType {
    CHAT, GROUP_CHAT
}
