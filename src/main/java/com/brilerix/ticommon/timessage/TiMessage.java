/*
 * Builds and serializes one message: an id byte that also decides request or response, an ordered
 * header list, and a sequence header and a body kept apart from that list. toBytes writes the id,
 * every listed header, then the sequence header, the body and a closing zero byte, in the same
 * order TiMessageParser reads them back. addHeader routes a Cseq-typed header to the separate
 * sequence slot. It keeps an Event-typed header both in the list and as the current event, so
 * getEvent sees the latest one.
 */
package com.brilerix.ticommon.timessage;

import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * TiMsg
 */
public class TiMessage {
    protected static final String LR = "\r\n";

    private byte _id;
    private TiMessageType _type;
    private int _length;
    private TiHeader _cseq;
    private TiBody _body;
    private TiHeader _event;
    private List<TiHeader> _headers;

    public TiMessage(byte mid) {
        _id = mid;
        // The type is decided once from the id and never recomputed.
        if (isRequest()) _type = TiMessageType.Request;
        else _type = TiMessageType.Response;
        _headers = new LinkedList<TiHeader>();
    }

    public boolean isRequest() {
        // Unsigned compare, so e.g. 0x05 is a request while 0xF0 (OK, -16 signed) is a response.
        return ((_id & 0xff) < 240);
    }

    public byte getId() {
        return _id;
    }

    public TiMessageType getMessageType() {
        return _type;
    }

    public String getMessageName() {
        // The name comes from the request table or the response code table according to the type.
        if (_type == TiMessageType.Request) return TiRequestMethod.get(_id);
        else return TiResponseCode.get(_id);
    }

    public void setCsquence(int csq) {
        // Replaces any earlier sequence header; it stays out of the header list and is serialized
        // after it as a four-byte int.
        _cseq = new TiHeader(TiHeaderType.Cseq, csq);
    }

    public TiHeader getCsquence() {
        return _cseq;
    }

    /**
     * 功能: 设置消息Event
     * 参数: event 事件
     *
     * @param event
     */
    public void setEvent(int event) {
        // Each call appends a new Event header, so calling twice leaves two in the list while
        // getEvent returns the last.
        _event = new TiHeader(TiHeaderType.Event, event);
        _headers.add(_event);
    }

    /**
     * 功能: 获取消息Event
     *
     * @return 消息Event
     */
    public int getEvent() {
        if (_event == null) return -1;
        // -1 also results when the stored event value is shorter than four bytes.
        return _event.getInt();
    }

    /**
     * 功能: 添加消息头
     * 参数: header 消息头对象
     */
    public void addHeader(TiHeader header) {
        // Null is ignored, which lets TiResponse copy headers that a request may lack.
        if (header == null) return;
        // A Cseq header replaces the sequence slot and is not added to the list, so toBytes still
        // writes only one.
        if (header.getType() == TiHeaderType.Cseq)
            _cseq = header;
        else if (header.getType() == TiHeaderType.Event) {
            _event = header;
            _headers.add(header);
        } else
            _headers.add(header);
    }

    /**
     * 功能: 添加消息头列表
     * 参数: header 消息头对象列表
     */
    public void addHeaders(List<TiHeader> hs) {
        // Entries are appended as given, without the Cseq and Event routing of addHeader.
        _headers.addAll(hs);
    }

    /**
     * 功能: 添加消息头字段
     * 参数: id 消息头标志，value 字节数据
     */
    public TiHeader addHeader(byte id, byte value) {
        // The byte widens to int here, so the value is stored as four big-endian bytes, e.g. 5
        // becomes 00 00 00 05.
        TiHeader h = new TiHeader(id, value);
        _headers.add(h);
        return h;
    }

    public TiHeader addHeader(byte id, TiMessage msg) {
        // Nests another message's full serialized bytes as this header's value; a null result from
        // toBytes leaves an empty value.
        return addHeader(id, msg.toBytes());
    }

    /**
     * 功能: 添加消息头字段
     * 参数: id 消息头标志，value 字节数据
     */
    public TiHeader addHeader(byte id, byte[] value) {
        TiHeader h = new TiHeader(id, value);
        _headers.add(h);
        return h;
    }

    /**
     * 功能: 添加消息头字段
     * 参数: data 对象数据，id 消息头标志
     */
    public TiHeader addHeader(Object data, byte id) {
        // Conversion to bytes is left to TiObjectConverter; a null result becomes an empty value.
        TiHeader h = new TiHeader(id, TiObjectConverter.getBytes(data));
        _headers.add(h);
        return h;
    }

    /**
     * 功能: 添加消息头字段
     * 参数: id 消息头标志，value int数据
     */
    public TiHeader addHeader(byte id, int value) {
        TiHeader h = new TiHeader(id, value);
        _headers.add(h);
        return h;
    }

    /**
     * 功能: 添加消息头字段
     * 参数: id 消息头标志，value long数据
     */
    public TiHeader addHeader(byte id, long value) {
        TiHeader h = new TiHeader(id, value);
        _headers.add(h);
        return h;
    }

    /**
     * 功能: 添加消息头字段
     * 参数: id 消息头标志，value 字符串数据
     */
    public TiHeader addHeader(byte id, String value) {
        TiHeader h = new TiHeader(id, value);
        _headers.add(h);
        return h;
    }

    /**
     * 功能: 获取消息所有头
     *
     * @return List<TiHeader>消息所有头
     */
    public List<TiHeader> getHeaders() {
        // Returns the live list, so changes made through it alter what toBytes writes.
        return _headers;
    }

    /**
     * 功能: 获取消息指定头
     * 参数: 消息头id标志
     *
     * @return MessageHeader消息头
     */
    public TiHeader getHeader(byte id) {
        Iterator<TiHeader> it = _headers.iterator();
        while (it.hasNext()) {
            TiHeader tmp = it.next();
            // The first match in insertion order wins; the sequence header and body held in their
            // own fields are not searched.
            if (tmp.getType() == id) return tmp;
        }
        return null;
    }

    public List<TiHeader> getHeaders(byte id) {
        List<TiHeader> list = new LinkedList<TiHeader>();
        Iterator<TiHeader> it = _headers.iterator();
        while (it.hasNext()) {
            TiHeader tmp = it.next();
            if (tmp.getType() == id) list.add(tmp);
        }
        return list;
    }

    public int getHeader(byte id, byte not) {
        TiHeader h = getHeader(id);
        if (h == null) return not;
        // Returns the first value byte as a signed byte widened to int; the fallback applies only
        // when no header with that id exists.
        return h.getByte();
    }

    public int getHeader(byte id, short not) {
        TiHeader h = getHeader(id);
        if (h == null) return not;
        return h.getShort();
    }

    /**
     * 功能: 获取消息指定头int字段
     * 参数: 消息头id标志
     *
     * @return int字段
     */
    public int getHeader(byte id, int not) {
        TiHeader h = getHeader(id);
        if (h == null) return not;
        // The fallback covers only a missing header; a header whose value is too short gives -1
        // instead.
        return h.getInt();
    }

    /**
     * 功能: 获取消息指定头long字段
     * 参数: 消息头id标志
     *
     * @return long字段
     */
    public long getHeader(byte id, long not) {
        TiHeader h = getHeader(id);
        if (h == null) return not;
        return h.getLong();
    }

    /**
     * 功能: 获取消息指定头字符串字段
     * 参数: 消息头id标志
     *
     * @return 字符串字段
     */
    public String getHeader(byte id, String not) {
        TiHeader h = getHeader(id);
        if (h == null) return not;
        return h.getString();
    }

    /**
     * 功能: 获取消息指定头byte[]字段
     * 参数: 消息头id标志
     *
     * @return byte[]字段
     */
    public byte[] getHeader(byte id, byte[] not) {
        TiHeader h = getHeader(id);
        if (h == null) return not;
        // Returns the stored array itself.
        return h.getValue();
    }


    /**
     * 功能: 获取消息体
     *
     * @return 消息体
     */
    public TiBody getBody() {
        return _body;
    }

    public void setBody(TiMessage msg) {
        // Nests the other message's serialized bytes as the body.
        setBody(msg.toBytes());
    }

    /**
     * 功能: 添加消息体
     * 参数: body 消息体对象
     */
    public void setBody(TiBody body) {
        _body = body;
    }

    /**
     * 功能: 添加消息体
     * 参数: data 字节内容
     */
    public void setBody(byte[] data) {
        // A null argument keeps whatever body was set before.
        if (data != null)
            _body = new TiBody(data);
    }

    /**
     * 功能: 添加消息体
     * 参数: data 字符串内容
     */
    public void setBody(String data) {
        if (data != null)
            _body = new TiBody(data);
    }

    /**
     * 功能:  消息序列化为字节数组
     *
     * @return 序列化后的消息
     */
    public byte[] toBytes() {
        int size = 0;
        //1.计算消息体长度
        Iterator<TiHeader> it = _headers.iterator();
        while (it.hasNext()) {
            TiHeader h = it.next();
            // Each header adds its value length plus 2 or 3 bytes, the same rule TiHeader.toBytes
            // uses.
            size += h.getValue().length + ((h.getValue().length > 127) ? 3 : 2);
        }
        if (_cseq != null)
            size += _cseq.getValue().length + ((_cseq.getValue().length > 127) ? 3 : 2);
        if (_body != null)
            size += _body.getValue().length + ((_body.getValue().length > 127) ? 3 : 2);

        //2.检查是否超过最大传输能力
        if (size > 8388607) return null;

        //3.序列化各项字段
        int index = 0;

        // Two extra bytes hold the leading id and the closing ENDPOINT. E.g. id 0x02 with one
        // header of type 1 holding two bytes gives size 4 and the output 02 01 02 xx xx 00.
        byte[] buf = new byte[size + 2]; // 2 : [id]|[00]
        buf[index++] = _id;
        it = _headers.iterator();
        while (it.hasNext()) {
            TiHeader h = it.next();
            byte[] bs = h.toBytes();
            System.arraycopy(bs, 0, buf, index, bs.length);
            index += bs.length;
        }
        if (_cseq != null) {
            byte[] bs = _cseq.toBytes();
            System.arraycopy(bs, 0, buf, index, bs.length);
            index += bs.length;
        }
        if (_body != null) {
            byte[] bs = _body.toBytes();
            System.arraycopy(bs, 0, buf, index, bs.length);
            index += bs.length;
        }
        // The zero tells the parser that the message ends; index now points at the last slot.
        buf[index] = TiHeaderType.ENDPOINT;
        return buf;
    }

    /**
     * 功能: 设置消息长度
     * 参数: 消息长度
     */
    public void setLength(int len) {
        // Stored for callers only; toBytes computes its own size and does not read this value.
        _length = len;
    }

    /**
     * 功能: 获取消息长度
     */
    public int getLength() {
        return _length;
    }

    /**
     * Builds a lookup key of the form F:<hex>-T:<hex>-C:<hex>-Q:<number> from From, To, CallId and
     * the sequence number; each missing part leaves its slot empty.
     */
    public String getKey() {
        StringBuffer sb = new StringBuffer();
        sb.append("F:");
        TiHeader h = this.getHeader(TiHeaderType.From);
        if (h != null) sb.append(h.getHexString());
        sb.append("-T:");
        h = this.getHeader(TiHeaderType.To);
        if (h != null) sb.append(h.getHexString());
        sb.append("-C:");
        h = this.getHeader(TiHeaderType.CallId);
        if (h != null) sb.append(h.getHexString());
        sb.append("-Q:");
        if (_cseq != null) sb.append(_cseq.getInt());
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Ti");
        sb.append(this.getMessageType());
        sb.append(":");
        sb.append(LR);
        // Compares the enum's int values to choose between the method label and the response code
        // label.
        if (TiMessageType.Request.getValue() == _type.getValue()) {
            sb.append("Method: ");
            sb.append(TiRequestMethod.get(_id));
            sb.append(LR);
        } else {
            sb.append("ResponseCode : ");
            sb.append(TiResponseCode.get(_id));
            sb.append(LR);
        }
        Iterator<TiHeader> it = this.getHeaders().iterator();
        while (it.hasNext())
            sb.append(it.next().toString());

        if (_cseq != null)
            sb.append(_cseq.toString());
        if (_body != null)
            sb.append(_body.toString());
        return sb.toString();
    }
}
