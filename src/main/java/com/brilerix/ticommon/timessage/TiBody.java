/*
 * Fixes the header type to Body (-1), so the value holds a message payload, built empty, from
 * UTF-8 text or from bytes.
 */
package com.brilerix.ticommon.timessage;

/**
 * TiMessage Body impl
 */
public class TiBody extends TiHeader {
    public TiBody() {
        super(TiHeaderType.Body);
    }

    public TiBody(String value) {
        super(TiHeaderType.Body, value);
    }

    public TiBody(byte[] value) {
        super(TiHeaderType.Body, value);
    }
}
