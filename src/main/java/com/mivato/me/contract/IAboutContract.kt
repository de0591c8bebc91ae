/*
 * Empty MVP contract for an about screen; the model and view only inherit the base interfaces, and
 * the presenter declares nothing.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface IAboutContract {
    interface IModel : IBaseModel {

    }

    interface IView : IBaseView {

    }

    interface IPresenter {

    }
}
