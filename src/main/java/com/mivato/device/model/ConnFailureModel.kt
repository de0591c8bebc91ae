/*
 * Implements the connection failure model role with no members of its own.
 */
package com.mivato.device.model

import com.mivato.device.contract.IConnFailureContract

class ConnFailureModel:IConnFailureContract.IModel{
}
