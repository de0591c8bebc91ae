/*
 * Empty MVP contract: the view, presenter and model interfaces declare no members of their own.
 */
package com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface IConnDeviceContract {

    interface IView : IBaseView


    interface IPresenter

    interface IModel : IBaseModel
}
