/*
 * Carries a status code, a message and an optional typed payload, and defines a shared set of
 * ready-made status results. Code 0 with "ok" means success, and nonzero codes are errors. Results
 * come from the public constants, from create, or from the constructors. The message strings are
 * private, so callers can read them only through errMsg on a result.
 */
package com.mivato.pub.webview.bean;

public class JSResult<T> {
    // 0: 成功
    public static final int Ok = 0;

    /**
     * Zero means success (see Ok). The code -1 is shared by three constants, so only errMsg tells
     * permission denied, service unavailable and already connect apart.
     */
    public int errCode;
    public String errMsg;

    /**
     * The payload, which the two-argument constructor, the no-argument constructor and create all
     * leave null.
     */
    public T result;

    // Common message
    public static final String ERR_MSG_OK = "ok";

    private static final String ERR_MSG_NOT_INIT = "not init";
    private static final String ERR_MSG_NOT_AVAILABLE = "not available";
    private static final String ERR_MSG_NO_DEVICE = "no device";
    private static final String ERR_MSG_CONNECTION_FAIL = "connection fail";
    private static final String ERR_MSG_NO_SERVICE = "no service";
    private static final String ERR_MSG_NO_CHARACTERISTIC = "no characteristic";
    private static final String ERR_MSG_NO_CONNECTION = "no connection";
    private static final String ERR_MSG_NOT_SUPPORT = "property not support";
    private static final String ERR_MSG_SYSTEM_ERROR = "system error";
    private static final String ERR_MSG_SYSTEM_NOT_SUPPORT = "system not support";
    private static final String ERR_MSG_TIME_OUT = "operate time out";
    private static final String ERR_MSG_INVALID_DATA  = "invalid_data";

    private static final String ERR_MSG_ALREADY_CONNECT = "already connect";


    /**
     * Has the same code and message as a result from the no-argument constructor, with a null
     * payload.
     */
    public static final JSResult OK = new JSResult<>(Ok, ERR_MSG_OK);

    public static final JSResult<Object> ERROR_PERMISSION_DENIED = new JSResult<>(-1, "permission denied");
    public static final JSResult<Object> ERROR_SERVICE_UNAVAILABLE = new JSResult<>(-1, "service unavailable");


    public static final JSResult ERR_1_ALREADY_CONNECT = new JSResult<>(-1, ERR_MSG_ALREADY_CONNECT);

    /**
     * Each numbered constant carries exactly the code in its name. For example, ERR_100012 holds
     * 100012 with "operate time out": six digits, unlike the five-digit 10000 to 10009.
     */
    public static final JSResult ERR_10000 = new JSResult<>(10000, ERR_MSG_NOT_INIT);

    public static final JSResult ERR_10001 = new JSResult<>(10001, ERR_MSG_NOT_AVAILABLE);

    public static final JSResult ERR_10002 = new JSResult<>(10002, ERR_MSG_NO_DEVICE);

    public static final JSResult ERR_10003 = new JSResult<>(10003, ERR_MSG_CONNECTION_FAIL);

    public static final JSResult ERR_10004 = new JSResult<>(10004, ERR_MSG_NO_SERVICE);

    public static final JSResult ERR_10005 = new JSResult<>(10005, ERR_MSG_NO_CHARACTERISTIC);

    public static final JSResult ERR_10006 = new JSResult<>(10006, ERR_MSG_NO_CONNECTION);

    public static final JSResult ERR_10007 = new JSResult<>(10007, ERR_MSG_NOT_SUPPORT);

    public static final JSResult ERR_10008 = new JSResult<>(10008, ERR_MSG_SYSTEM_ERROR);

    public static final JSResult ERR_10009 = new JSResult<>(10009, ERR_MSG_SYSTEM_NOT_SUPPORT);

    public static final JSResult ERR_100012 = new JSResult<>(100012, ERR_MSG_TIME_OUT);

    public static final JSResult ERR_100013 = new JSResult<>(100013, ERR_MSG_INVALID_DATA);

    /**
     * Builds a result with a null payload. The raw return type lets callers assign it to any
     * JSResult<T> with only an unchecked warning.
     */
    public static JSResult create(int code, String msg) {
        return new JSResult(code, msg);
    }

    public JSResult(int errCode, String errMsg, T result) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.result = result;

    }

    public JSResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * Defaults to success: errCode 0 and "ok", the same pair as OK, with result left null.
     */
    public JSResult() {
        this.errCode = 0;
        this.errMsg = "ok";
    }

    @Override
    public String toString() {
        // Renders result through its own toString, so a null payload prints as result=null, e.g.
        // JSResult{errCode=10002, errMsg='no device', result=null}.
        return "JSResult{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", result=" + result +
                '}';
    }
}
