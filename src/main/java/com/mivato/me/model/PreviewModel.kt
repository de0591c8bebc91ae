/*
 * Model for the preview contract, with no members of its own.
 */
package com.mivato.me.model

import com.mivato.me.contract.IPreviewContract

class PreviewModel : IPreviewContract.IModel {
}
