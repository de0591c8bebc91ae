/*
 * Names response codes and maps all 256 byte values to labels through reflection over its public
 * constants.
 */
package com.brilerix.ticommon.timessage;

import com.brilerix.ticommon.tiutil.TiHelperHex;

import java.lang.reflect.Field;

/**
 * ti消息响应码
 */
public class TiResponseCode {
    private static String[] _map;

    static {
        try {
            Field[] fields = Class.forName(TiResponseCode.class.getCanonicalName()).getFields();
            // Indexed by the unsigned code, so -16 (OK) lands at 240 and -2 (Busy) at 254; unnamed
            // codes read UNKNOWN plus their hex.
            _map = new String[256];
            for (int i = 0; i < _map.length; i++) {
                _map[i] = "UNKNOWN" + TiHelperHex.getHexString(new byte[]{(byte) i});
            }
            for (Field field : fields) {
                _map[field.getByte(null) & 0xff] = field.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(byte code) {
        return _map[code & 0xff];
    }

    /**
     * All codes lie from -16 to -2, i.e. unsigned 240 to 254, inside the response range of
     * TiMessage.isRequest.
     */
    public final static byte Busy = -2;
    public final static byte Error = -3;
    public final static byte NotAvailable = -4;
    public final static byte NotExist = -5;
    public final static byte NotSupport = -6;
    public final static byte Pending = -13;
    public final static byte Processing = -14;
    public final static byte Trying = -15;
    public final static byte OK = -16;


}
