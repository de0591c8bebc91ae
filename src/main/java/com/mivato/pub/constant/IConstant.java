/*
 * Interface holding one shared string key, readable by implementers without qualification.
 */
package com.mivato.pub.constant;

public interface IConstant {
    String KEY_SHOULD_INIT = "shouldInit";
}
