/*
 * Implements the connection guide model role with no members of its own.
 */
package com.mivato.device.model

import com.mivato.device.contract.IConnGuideContract

class ConnGuideModel : IConnGuideContract.IModel {
}
