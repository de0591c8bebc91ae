/*
 * Two-valued request/response enum with a numeric value and a lookup table from that value back to
 * the constant.
 */
package com.brilerix.ticommon.timessage;

/**
 * TiMessageType
 */
public enum TiMessageType {
    Request(0), Response(1);
    /**
     * The index equals each constant's value, so get(1) is Response; any value other than 0 or 1
     * throws ArrayIndexOutOfBoundsException.
     */
    private static TiMessageType[] _values = new TiMessageType[TiMessageType.values().length];

    static {
        for (TiMessageType t : TiMessageType.values())
            _values[t.getValue()] = t;
    }

    private TiMessageType(int value) {
        setValue(value);
    }

    public void setValue(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static TiMessageType get(int value) {
        return _values[value];
    }

    private int _value;
}
