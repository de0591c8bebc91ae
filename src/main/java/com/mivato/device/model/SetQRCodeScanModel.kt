/*
 * Implements the QR code scan setup model role with no members of its own.
 */
package com.mivato.device.model

import com.mivato.device.contract.ISetQRCodeScanContract

class SetQRCodeScanModel : ISetQRCodeScanContract.IModel {
}
