/*
 * Holds one typed header as a type byte plus raw value bytes, and converts that value to and from
 * strings, big-endian numbers and objects. toBytes writes the wire form of one header: the type
 * byte, a one- or two-byte length, then the value. TiMessage concatenates these forms and
 * TiMessageParser reads them back. Every constructor first stores the shared empty array, so a
 * freshly built header starts with an empty value rather than null.
 */
package com.brilerix.ticommon.timessage;

import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * TiMsgHeader implementation
 */
public class TiHeader {
    /**
     * Shared empty array given to headers created without a value or with a null one.
     */
    public static byte[] _defaultValue = new byte[0];

    private static final String NOT_AVAILABLE = "[Not Available]";
    private static final int INTSIZE = 4;
    private static final int LONGSIZE = 8;

    private byte _id;
    private byte[] _value;

    public TiHeader(byte id) {
        _id = id;
        // Starting from the empty array keeps getValue and toBytes working for headers built with
        // only a type, as the parser does before it reads the value.
        setValue(_defaultValue);
    }

    public TiHeader(byte id, String value) {
        this(id);
        // Text is stored as UTF-8 bytes; a null string leaves the empty value.
        if (value != null) {
            setValue(value.getBytes(Charset.forName("UTF-8")));
        } else setValue(_defaultValue);
    }

    public TiHeader(byte id, byte[] value) {
        this(id);
        if (value != null) setValue(value);
        else {
            setValue(_defaultValue);
        }
    }

    public TiHeader(byte id, int value) {
        this(id);
        // Stored as four big-endian bytes, e.g. 258 becomes 00 00 01 02, which getInt reads back.
        ByteBuffer buf = ByteBuffer.allocate(INTSIZE);
        buf.putInt(value);
        setValue(buf.array());
    }

    public TiHeader(byte id, long value) {
        this(id);
        // Stored as eight big-endian bytes, matching getLong.
        ByteBuffer buf = ByteBuffer.allocate(LONGSIZE);
        buf.putLong(value);
        setValue(buf.array());
    }

    public byte getType() {
        return _id;
    }

    public <E> E getObject(Class<E> clazz) {
        // Null only after setValue(null); otherwise conversion to the requested class is left to
        // TiObjectConverter.
        if (_value == null) return null;
        return TiObjectConverter.getObject(clazz, _value);
    }

    public void setValue(byte[] value) {
        _value = value;
    }

    public byte[] getValue() {
        return _value;
    }

    public String getString() {
        if (null == _value) return null;
        String ret = NOT_AVAILABLE;
        try {
            ret = new String(_value, Charset.forName("UTF-8"));
        } catch (Exception e) {
        }
        return ret;
    }

    public long getLong() {
        // Reads the first eight bytes big-endian. A shorter value raises BufferUnderflowException,
        // which is caught here, so -1 comes back, the same result as a stored -1.
        if (null == _value) return -1L;
        try {
            ByteBuffer bb = ByteBuffer.wrap(_value);
            return bb.getLong();
        } catch (Exception e) {
            return -1L;
        }
    }

    public int getInt() {
        // Same rule as getLong with four bytes; e.g. a three-byte value returns -1.
        if (null == _value) return -1;
        try {
            ByteBuffer bb = ByteBuffer.wrap(_value);
            return bb.getInt();
        } catch (Exception e) {
            return -1;
        }
    }

    public short getShort() {
        // Reads the first two bytes; an empty or one-byte value gives -1.
        if (null == _value) return -1;
        try {
            ByteBuffer bb = ByteBuffer.wrap(_value);
            return bb.getShort();
        } catch (Exception e) {
            return -1;
        }
    }

    public byte getByte() {
        // Reads only the first byte, so an empty value gives -1.
        if (null == _value) return -1;
        try {
            ByteBuffer bb = ByteBuffer.wrap(_value);
            return bb.get();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getHexString() {
        return TiHelperHex.getHexString(_value);
    }

    public byte[] toBytes() {
        int size = _value.length;
        // Values up to 127 bytes take one length byte and longer ones take two, so a header costs
        // 2 or 3 bytes beyond its value. TiMessage.toBytes uses the same rule to size its buffer.
        int count = (_value.length > 127) ? 3 : 2;
        byte[] buf = new byte[size + count]; //2 : id|length, ignore value=null(size=0)
        buf[0] = _id;
        int index = 1;
        if (_value.length > 127) { //3
            // Two-byte lengths keep 15 bits, so 32767 is the largest value length.
            if (_value.length > 0x7fff) throw new IllegalStateException("header value too long: " + _value.length);
            // The high bit marks the two-byte form and the rest carries the upper bits: 300
            // becomes 0x81 then 0x2C, and the parser recovers (0x01 << 8) | 0x2C = 300.
            buf[index++] = (byte) (0x80 | (_value.length >> 8));
            buf[index++] = (byte) (0xff & _value.length);
        } else { //value.length <= 127
            // Below 128 the single length byte is non-negative as a signed byte, which is how the
            // parser recognizes the one-byte form.
            buf[index++] = (byte) (_value.length);
        }
        if (_value != null) {
            // The value starts right after the length bytes, at offset count.
            System.arraycopy(_value, 0, buf, count, _value.length);
            index += _value.length;
        }
        return buf;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The label comes from TiHeaderType, e.g. H-4 for a type with no named constant.
        sb.append(TiHeaderType.get(_id));
        sb.append("[");
        if (_value != null) sb.append(_value.length);
        else sb.append(-1);
        sb.append("]: ");
        byte[] data = _value;
        // Values over 256 bytes show only their first 256 bytes as hex, with a trailing marker and
        // no string form.
        if (data.length > 256) {
            byte[] tmp = new byte[256];
            System.arraycopy(data, 0, tmp, 0, tmp.length);
            sb.append(TiHelperHex.getHexString(tmp));
            sb.append("......");
        } else {
            sb.append(TiHelperHex.getHexString(data));
            sb.append(" | String: ");
            sb.append(this.getString());
        }
        sb.append("\r\n");
        return sb.toString();
    }
}
