/*
 * Decodes the byte format written by TiMessage.toBytes, either incrementally across calls through
 * read or in one pass through the static parse. read is a state machine whose position lives in
 * fields. With no message yet the next byte is a message id, with no header it is a header type, a
 * null remain means a length byte, a negative remain means the second length byte, and otherwise
 * value bytes are copied. A message completes on a zero type byte and is queued, while a partial
 * one stays in the fields, so one parser instance must see a stream's bytes in order.
 */
package com.brilerix.ticommon.timessage;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Ti消息解析器
 */
public class TiMessageParser {
    /**
     * The message being assembled, kept between read calls until its closing zero arrives.
     */
    private TiMessage _message;
    private TiHeader _header;
    /**
     * Value bytes still expected for the current header, or negative while the second length byte
     * is pending.
     */
    private Integer _headerRemain;
    private byte[] _headerValue;
    private int _copyLength;
    private List<TiMessage> _result = new LinkedList<TiMessage>();

    private TiMessageParser() {
        _message = null;
    }

    public static TiMessageParser create() {
        return new TiMessageParser();
    }

    /** 循环解析ByteBuffer
     * @param buf
     * @return List TiMessage s
     * @throws TiMessageParseException
     */
    public List<TiMessage> read(ByteBuffer buf) throws TiMessageParseException {
        // Parses from index 0 of the backing array up to the limit, ignoring the position and
        // leaving it unchanged; the buffer must be array-backed.
        return read(buf.array(), buf.limit());
    }

    public List<TiMessage> read(byte[] bytes) throws TiMessageParseException {
        return read(bytes, bytes.length);
    }

    public TiMessage readToTiMessage(byte[] bs) throws TiMessageParseException {
        // Shares the instance's state, so only the first message completed by this call is
        // returned and a trailing partial one stays pending.
        List<TiMessage> msgs = read(bs, bs.length);
        if (msgs != null && msgs.size() > 0)
            return msgs.get(0);
        else
            return null;
    }

    /** 循环解析字节流, 未完成的消息保留到下次调用
     * @param bytes
     * @param count
     * @return 已完成解析的消息
     * @throws TiMessageParseException
     */
    public List<TiMessage> read(byte[] bytes, int count) throws TiMessageParseException {
        int last = count - 1;
        int i = -1;
        while (last > i) {
            i++;
            if (_message == null) { //0.  message|response type from here
                // Unsigned ids of 240 and up start a response and others a request, matching
                // TiMessage.isRequest.
                if ((bytes[i] & 0xff) >= 240) {
                    _message = new TiResponse(bytes[i]);
                } else {
                    _message = new TiRequest(bytes[i]);
                }
                _header = null;
                continue;
            }
            if (_header == null) { //1.  header type from here
                _header = new TiHeader(bytes[i]);
                _headerRemain = null;
                // A zero type byte ends the message, so ENDPOINT cannot serve as a real header
                // type.
                if (_header.getType() == TiHeaderType.ENDPOINT) { //0 endpoint  message complete
                    _result.add(_message);
                    _message = null;
                }
                continue;
            }
            if (_headerRemain == null) { //2. length, negative means a second length byte follows
                _headerRemain = (int) bytes[i];
                // A negative signed byte means the high bit is set and a second length byte
                // follows; only in the one-byte case is the array sized here.
                if (_headerRemain >= 0)
                    _headerValue = new byte[_headerRemain];
                continue;
            }
            if (_headerRemain < 0) {
                // Rebuilds the two-byte length: 0x81 then 0x2C gives (1 << 8) | 44 = 300.
                _headerRemain = (_headerRemain & 0x7f) << 8 | (bytes[i] & 0xff);
                _headerValue = new byte[_headerRemain];
                continue;
            }
            //3. header value
            _copyLength = last - i + 1;
            _copyLength = (_headerRemain < _copyLength) ? _headerRemain : _copyLength;
            System.arraycopy(bytes, i, _headerValue,
                    _headerValue.length - _headerRemain, _copyLength);
            _headerRemain -= _copyLength;
            // Skips the copied bytes, less one for the loop's increment. A zero-length value
            // copies nothing and steps back one, so the same byte is read again as the next header
            // type.
            i += _copyLength - 1;
            if (_headerRemain == 0) {
                // Body-typed values become the body; all others go through addHeader, which routes
                // Cseq and Event headers.
                if (_header.getType() == TiHeaderType.Body) _message.setBody(new TiBody(_headerValue));
                else {
                    //write to TiHeader
                    _header.setValue(_headerValue);
                    _message.addHeader(_header);
                }
                _header = null;
            }
        }
        List<TiMessage> ret = _result;
        // A filled list is handed to the caller and a fresh one is started; an empty list is kept.
        if (_result.size() > 0)
            _result = new LinkedList<TiMessage>();
        return ret;
    }

    /** 解析单次消息
     * @param bytes
     * @return
     */
    public static TiMessage parse(byte[] bytes) {
        return parse(bytes, bytes.length);
    }

    /**
     * Uses local state only, so it returns at the first closing zero and ignores any later bytes.
     * If the input runs out first, the partly built message comes back, or null for empty input.
     */
    public static TiMessage parse(byte[] bytes, int count) {
        int last = count - 1;
        TiMessage message = null;
        TiHeader header = null;
        int i = -1;
        Integer remain = null;
        byte[] value = null;
        while (last > i) {
            i++;
            if (message == null) { //0.  message|response type from here
                if ((bytes[i] & 0xff) >= 240)
                    message = new TiResponse(bytes[i]);
                else message = new TiRequest(bytes[i]);
            } else {
                if (header == null) { //1.  header type from here
                    header = new TiHeader(bytes[i]);
                    if (header.getType() == TiHeaderType.ENDPOINT) { //0 endpoint  message complete
                        return message;
                    }
                    remain = null;
                    continue;
                }
                if (remain == null) {
                    remain = (int) bytes[i];
                    if (remain >= 0)
                        value = new byte[remain];
                    continue;
                }
                if (remain < 0) {
                    remain = (remain & 0x7f) << 8 | (bytes[i] & 0xff);
                    value = new byte[remain];
                    continue;
                }
                int copyLength = last - i + 1;
                copyLength = (remain < copyLength) ? remain : copyLength;
                System.arraycopy(bytes, i, value, value.length - remain, copyLength);
                remain -= copyLength;
                i += copyLength - 1;
                // Only reached with an unfinished value when the input has ended.
                if (remain != 0) continue;
                if (header.getType() == TiHeaderType.Body) message.setBody(new TiBody(value));
                else {
                    //write to TiHeader
                    header.setValue(value);
                    message.addHeader(header);
                }
            }
            // Also runs after reading the message id, when header is already null.
            header = null;
        }
        return message;
    }

    public void clear() {
        // Header state is reset when the next byte is read as a message id, since _message is now
        // null.
        _result = new LinkedList<TiMessage>();
        _message = null;
    }

}
