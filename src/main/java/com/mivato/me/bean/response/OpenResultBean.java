/*
 * Holds one nullable Integer result, tagged with field id 1.
 */
package com.mivato.me.bean.response;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class OpenResultBean {
    @TiFieldAnnotation(id = 1)
    public Integer result;
}
