/*
 * Serializable wrapper around a single Long delay value.
 */
package com.mivato.conversation.bean

import java.io.Serializable

class DelayTimeCmdBean(var delayTime: Long) :Serializable{
}
