package com.mivato.conversation.bean

/**
 * Being a data class, equality and hash include fileDesc, so they rely on its own equals and
 * hashCode.
 */
data class GroupBean(val toId: Long, val fileDesc: Any?, val name: String)
