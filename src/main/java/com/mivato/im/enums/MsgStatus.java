/*
 * Lifecycle states of a message's content; they carry only names and ordinals, no codes.
 */
package com.mivato.im.enums;

/**
 * 消息内容的状态
 */
public enum MsgStatus {
    WAITING, SENDING, RECALL, FAILED, SUCCESS, RECEIVED
}
