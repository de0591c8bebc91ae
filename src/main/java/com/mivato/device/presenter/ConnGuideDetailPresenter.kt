/*
 * Pairs the connection guide detail contract with a new ConnGuideDetailModel as its model and adds
 * no other members or logic.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IConnGuideDetailContract
import com.mivato.device.model.ConnGuideDetailModel

class ConnGuideDetailPresenter : AbsPresenter<IConnGuideDetailContract.IView, IConnGuideDetailContract.IModel>(),
IConnGuideDetailContract.IPresenter {

    override fun initModel(): IConnGuideDetailContract.IModel {
        return ConnGuideDetailModel()
    }


}
