/*
 * Empty model for the image picker; it only satisfies the contract type.
 */
package com.mivato.chat.model

import com.mivato.chat.contract.IPickPictureContract

class PickGraphicModel : IPickPictureContract.IModel
