/*
 * Names the header type bytes and maps each of the 256 possible codes to a label for logging. A
 * static block fills the table by reflection over the public byte constants, then adds the two
 * package-private types by hand.
 */
package com.brilerix.ticommon.timessage;

import java.lang.reflect.Field;

/**
 * ti消息头标志 如:From(1),To(2),CallId(3)
 */
public class TiHeaderType {
    /**
     * Indexed by the unsigned code, so Cseq (-2) lands at 254 and Body (-1) at 255.
     */
    private static String[] _map;

    static {
        try {
            Field[] fields = Class.forName(TiHeaderType.class.getCanonicalName()).getFields();
            _map = new String[256];
            for (int i = 0; i < 256; i++) {
                // Codes without a public constant keep this fallback label, e.g. H-0 for the
                // package-private ENDPOINT.
                _map[i] = "H-" + i;
            }
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null) {
                    // getFields yields only public fields, here all static byte constants, so
                    // getByte(null) reads each value.
                    _map[0xff & fields[i].getByte(null)] = fields[i].getName();
                }
            }
            // non-public types are not returned by getFields()
            _map[0xff & TiHeaderType.Cseq] = "Cseq";
            _map[0xff & TiHeaderType.Body] = "Body";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(byte code) {
        return _map[code & 0xff];
    }

    /**
     * A zero type byte closes a message in both serialization and parsing.
     */
    static final byte ENDPOINT = 0;// 消息体结束标志

    public static final byte From = 1;//消息来源
    public static final byte To = 2; //消息目标
    public static final byte CallId = 3;//消息SessionId
    public static final byte FPID = 5;//From点于点Id
    public static final byte TPID = 6;//To点于点Id
    public static final byte Key = 7; //加密key
    public static final byte Time = 8; //消息时间戳
    public static final byte Index = 9; //消息Id
    public static final byte Description = 10;//消息描述
    public static final byte Type = 11;//消息类型
    public static final byte Credential = 12;//鉴权 例如消息用户名+密码
    public static final byte At = 13;//@某人
    public static final byte Info = 14; //附加信息
    public static final byte Event = 16; //消息事件
    static final byte Cseq = -2; //消息序号
    static final byte Body = -1;//消息体

}
