/*
 * Checked exception for a message that cannot be parsed, always carrying the text
 * TiMessageParseException.
 */
package com.brilerix.ticommon.timessage;

/**
 * Ti消息解析异常
 */
public class TiMessageParseException extends Exception {

    private static final long serialVersionUID = -5750799813406959471L;

    public TiMessageParseException() {
        super("TiMessageParseException");
    }
}
