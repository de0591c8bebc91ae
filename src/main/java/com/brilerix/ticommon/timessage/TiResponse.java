/*
 * Response message whose id is the response code. When built from a request, it echoes the
 * request's From, To and CallId headers and its sequence number.
 */
package com.brilerix.ticommon.timessage;

/**
 *  Ti消息响应impl
 */
public class TiResponse extends TiMessage {

    public TiResponse(byte code) {
        super(code);
    }

    public TiResponse(TiRequest request) {
        // Defaults to OK (-16, unsigned 240).
        this(request, TiResponseCode.OK);
    }

    public TiResponse(TiRequest request, byte code) {
        super(code);
        this.addHeader((request.getHeader(TiHeaderType.From)));
        this.addHeader(request.getHeader(TiHeaderType.To));
        this.addHeader(request.getHeader(TiHeaderType.CallId));
        if (request.getCsquence() != null)
            this.setCsquence(request.getCsquence().getInt());
    }

    public byte getResponseCode() {
        return this.getId();
    }

}
