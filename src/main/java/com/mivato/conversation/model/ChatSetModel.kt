/*
 * Empty model class implementing IChatSetContract.IModel, with no members or behavior of its own.
 */
package com.mivato.conversation.model

import com.mivato.conversation.contract.IChatSetContract

class ChatSetModel:IChatSetContract.IModel {
}
