/*
 * Binds the about screen's view contract to an AboutModel created in initModel, and adds no
 * behaviour of its own beyond that model.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.me.contract.IAboutContract
import com.mivato.me.model.AboutModel

/**
 * 关于
 *
 * @see IAboutContract.IView 关于视图层
 * @see IAboutContract.IModel 关于数据层
 */
class AboutPresenter:AbsPresenter<IAboutContract.IView, IAboutContract.IModel>(),
    IAboutContract.IPresenter {
    override fun initModel(): IAboutContract.IModel? = AboutModel()

}
