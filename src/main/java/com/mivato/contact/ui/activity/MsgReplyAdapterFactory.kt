/*
 * Object that can be called as a factory; each call returns a new MsgReplyAdapter.
 */
package com.mivato.contact.ui.activity

import unnamed.MsgReplyAdapter

private object MsgReplyAdapterFactory : () -> MsgReplyAdapter {
    override fun invoke(): MsgReplyAdapter = MsgReplyAdapter()
}
