/*
 * Pairs the connection guide contract with a new ConnGuideModel as its model and declares nothing
 * else.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IConnGuideContract
import com.mivato.device.model.ConnGuideModel

class ConnGuidePresenter : AbsPresenter<IConnGuideContract.IView, IConnGuideContract.IModel>(),
    IConnGuideContract.IPresenter {
    override fun initModel(): IConnGuideContract.IModel {
        return ConnGuideModel()
    }
}
