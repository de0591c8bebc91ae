package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.me.contract.IMeContract

/**
 * 我的
 *
 * The Me tab asks nothing of its presenter; its model is empty.
 */
class MePresenter : AbsPresenter<IMeContract.IView, IMeContract.IModel>(), IMeContract.IPresenter {
    override fun initModel(): IMeContract.IModel? = object : IMeContract.IModel {}
}
