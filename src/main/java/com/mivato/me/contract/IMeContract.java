/*
 * Groups empty view, model and presenter interfaces; only the view and model extend base
 * contracts.
 */
package com.mivato.me.contract;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;

public interface IMeContract {

    interface IView extends IBaseView {
    }

    interface IModel extends IBaseModel {
    }

    interface IPresenter {
    }

}
