package com.mivato.me.bean.response

/**
 * One uploaded feedback picture as saveFeedBacks sends it; iv, signature and key are hex text.
 */
class ImgInfoListBean {
    var name: String? = null
    var iv: String? = null
    var signature: String? = null
    var key: String? = null
    var uri: String? = null
    var size: String? = null
    var headerId: String? = null
}
