/*
 * Sends the results of native work back to the page in a WebView by running JavaScript calls on a
 * global JeeWebSDK object. Each callback posts its work to the WebView's thread, turns the value
 * into JSON with Gson, escapes both strings and passes them as single-quoted arguments.
 */
package com.mivato.pub.webview

import android.webkit.WebView

import com.google.gson.Gson

import kotlin.text.Regex
import kotlin.text.trimIndent

abstract class BaseJsBridge(protected val webView: WebView, protected val app: JeeWebApp) {

    protected fun successCallback(functionId: String, res: Any?) {
        webView.post {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; for example a\b'c becomes a\\b\'c inside the
            // JavaScript literal.
            val replaceFunctionId = functionId.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
            val gson = Gson()
            val json = gson.toJson(res)
            // Doubling backslashes keeps JSON escapes such as \" intact once JavaScript parses the
            // literal, so the page gets the exact JSON text; a null res becomes the text null.
            val replaceJson = json.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
            webView.evaluateJavascript(
                    """
                    JeeWebSDK.successCallback('$replaceFunctionId','$replaceJson','false')
                """.trimIndent()
            ) {}
        }
    }

    /**
     * Unlike the success and fail calls, this one passes no third 'false' argument.
     */
    protected fun progressCallback(functionId: String, res: Any?) {
        webView.post {
            val replaceFunctionId = functionId.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
            val gson = Gson()
            val json = gson.toJson(res)
            val replaceJson = json.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
            webView.evaluateJavascript(
                    """
                    JeeWebSDK.progressCallback('$replaceFunctionId','$replaceJson')
                """.trimIndent()
            ) {}
        }
    }

    protected fun failCallback(functionId: String, res: Any?) {
        webView.post {
            val replaceFunctionId = functionId.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
            val gson = Gson()
            val json = gson.toJson(res)
            val replaceJson = json.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
            webView.evaluateJavascript(
                    """
                    JeeWebSDK.failCallback('$replaceFunctionId','$replaceJson','false')
                """.trimIndent()
            ) {}
        }
    }



}
