/*
 * Names request method codes and maps every byte to a label by reflecting over the public byte
 * constants at class load.
 */
package com.brilerix.ticommon.timessage;

import com.brilerix.ticommon.tiutil.TiHelperHex;

import java.lang.reflect.Field;

/**
 * Tiop类型
 */
public class TiRequestMethod {
    private static String[] _map;

    static {
        try {
            Field[] fields = Class.forName(TiRequestMethod.class.getCanonicalName()).getFields();
            // Indexed by the unsigned code; codes with no constant keep UNKNOWN followed by their
            // hex.
            _map = new String[256];
            for (int i = 0; i < _map.length; i++) {
                _map[i] = "UNKNOWN" + TiHelperHex.getHexString(new byte[]{(byte) i});
            }
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null) {
                    // getFields yields only public fields, here all static byte constants, so each
                    // name overwrites its slot.
                    _map[fields[i].getByte(null) & 0xff] = fields[i].getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(byte code) {
        return _map[code & 0xff];
    }

    /**
     * All codes stay below 0x80, inside the request range checked by TiMessage.isRequest.
     */
    public final static byte Service = 0x01;
    public final static byte Message = 0x02;
    public final static byte Notify = 0x03;
    public final static byte Data = 0x04;
    public final static byte Invite = 0x05;
    public final static byte Ack = 0x06;
    public final static byte GroupService = 0x07;
    public final static byte GroupMessage = 0x08;
    public final static byte GroupNotify = 0x09;
    public final static byte Mail = 0x0A;
    public final static byte Command = 0x10;
    public final static byte Report = 0x6f;
    public final static byte Register = 0x70;
    public final static byte RPC = 0x7f;
}
