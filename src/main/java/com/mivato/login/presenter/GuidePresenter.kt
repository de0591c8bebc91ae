/*
 * Guide screen presenter whose only job is to give AbsPresenter a GuideModel.
 */
package com.mivato.login.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.login.contract.IGuideContract
import com.mivato.login.model.GuideModel

/**
 *  GuideActivity逻辑实现类
 */
class GuidePresenter: AbsPresenter<IGuideContract.IView, IGuideContract.IModel>(),
    IGuideContract.IPresenter {

    override fun initModel(): IGuideContract.IModel {
        return GuideModel()
    }

}
