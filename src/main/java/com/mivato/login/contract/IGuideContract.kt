/*
 * Declares the guide screen's view, model and presenter roles, with no operations.
 */
package com.mivato.login.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

/**引导页契约类*/
interface IGuideContract {
    interface IView: IBaseView
    interface IModel: IBaseModel
    interface IPresenter
}
