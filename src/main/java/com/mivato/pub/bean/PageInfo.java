/*
 * Pairs a page number with a per-page maximum, tagging each field with a TiFieldAnnotation id.
 */
package com.mivato.pub.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class PageInfo {
    @TiFieldAnnotation(id = 1)
    public int pageNo;
    @TiFieldAnnotation(id = 2)
    public int maxPerPage;

    public PageInfo(int pageNo, int maxPerPage) {
        this.pageNo = pageNo;
        this.maxPerPage = maxPerPage;
    }
}
