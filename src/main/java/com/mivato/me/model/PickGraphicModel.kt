/*
 * Model for the picture-picking contract; it declares no members.
 */
package com.mivato.me.model

import com.mivato.me.contract.IPickPictureContract

class PickGraphicModel : IPickPictureContract.IModel {

}
