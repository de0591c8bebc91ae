/*
 * Groups empty view, model and presenter roles for a discover screen on the base types.
 */
package com.mivato.discover.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface INewDiscoverContract {
    interface IView :IBaseView{

    }
    interface IModel :IBaseModel{

    }
    interface IPresenter {

    }
}
