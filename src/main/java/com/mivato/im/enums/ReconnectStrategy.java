/*
 * Two choices of reconnect strategy, FIXED and SMART, with no attached data.
 */
package com.mivato.im.enums;

public enum  ReconnectStrategy {
    FIXED, SMART
}
