/*
 * Fields of a friend request between userId and requestUserId. In declaration order the
 * TiFieldAnnotation ids run 1, 2, 4, 3, 5, so remark holds id 3 and originCode holds id 4.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class FriendRequestVo {
    @TiFieldAnnotation(id = 1)
    public long userId;
    @TiFieldAnnotation(id = 2)
    public long requestUserId;
    @TiFieldAnnotation(id = 4)
    public int originCode;
    @TiFieldAnnotation(id = 3)
    public String remark;
    @TiFieldAnnotation(id = 5)
    public String requestDesp;

}
