/*
 * Empty model for the preview contract; it adds no members.
 */
package com.mivato.chat.model

import com.mivato.chat.contract.IPreviewContract

class PreviewModel : IPreviewContract.IModel
