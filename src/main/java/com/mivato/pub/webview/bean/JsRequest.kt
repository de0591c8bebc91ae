/*
 * Carries a request's method, URI and body; toString prints all three.
 */
package com.mivato.pub.webview.bean

class JsRequest {
    val method: String? = null
    val uri: String? = null
    val body: String? = null

    override fun toString(): String {
        return "Request(method=$method, uri=$uri, body=$body)"
    }

}
