/*
 * An empty view, model and presenter trio; the view and model only inherit their base interfaces.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface IChatSetContract {
    interface IView : IBaseView
    interface IModel : IBaseModel
    interface IPresenter
}
