/*
 * Implements the connection guide detail model role with no members of its own.
 */
package com.mivato.device.model

import com.mivato.device.contract.IConnGuideDetailContract

class ConnGuideDetailModel : IConnGuideDetailContract.IModel {
}
