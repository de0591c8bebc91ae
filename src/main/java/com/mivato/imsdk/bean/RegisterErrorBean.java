/*
 * Carries an error reply with an int status code, a string error code and a message, tagged with
 * TiFieldAnnotation ids 1 to 3.
 */
package com.mivato.imsdk.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class RegisterErrorBean {

    @TiFieldAnnotation(id = 1)
    public int statusCode;
    @TiFieldAnnotation(id = 2)
    public String errorCode;
    @TiFieldAnnotation(id = 3)
    public String message;

    public RegisterErrorBean() {

    }

    /**
     * statusCode prints unquoted as a number, while the two strings are quoted.
     */
    @Override
    public String toString() {
        return "RegisterErrorBean{" +
                "statusCode=" + statusCode +
                ", errorCode='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
