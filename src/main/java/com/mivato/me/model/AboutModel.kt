/*
 * Implements IAboutContract.IModel without adding any members of its own.
 */
package com.mivato.me.model

import com.mivato.me.contract.IAboutContract

class AboutModel : IAboutContract.IModel
