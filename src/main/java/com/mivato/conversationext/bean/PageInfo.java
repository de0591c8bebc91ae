/*
 * Carries paging parameters, a page number and a page size, which are passed to the scene-list
 * queries of IRouter.
 */
package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class PageInfo {
    @TiFieldAnnotation(id = 1)
    public int pageNo;
    @TiFieldAnnotation(id = 2)
    public int maxPerPage;
    public PageInfo(int pageNo,int maxPerPage){
        this.pageNo = pageNo;
        this.maxPerPage = maxPerPage;
    }
}
