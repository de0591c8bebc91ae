/*
 * Holds a mutable, nullable path string that defaults to empty.
 */
package com.mivato.pub.event

class EventHeadImgMessage(var path:String? = ""){
}
