/*
 * Reads login_info. selectFirst returns whichever row the database yields first, since there is no
 * ORDER BY.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.LoginInfoBean;

public interface ILoginInfoDao extends IBaseDao<LoginInfoBean, Long> {

    @Select("SELECT * FROM login_info LIMIT 1")
    LoginInfoBean selectFirst();
}
