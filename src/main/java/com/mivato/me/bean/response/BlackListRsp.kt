/*
 * Serializable response wrapper holding a list of blacklist entries.
 */
package com.mivato.me.bean.response

import com.mivato.me.bean.BlackListBean
import java.io.Serializable

class BlackListRsp(
    var list: List<BlackListBean>
) : Serializable
