/*
 * Fetches a list of GrpSceneCmdExtend through a GroupAllModel, with no id or paging argument, and
 * hands it to an IGroupAllContract view.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupAllContract
import com.mivato.conversation.model.GroupAllModel
import com.mivato.imsdk.callback.IMCallback

class GroupAllPresenter : AbsPresenter<IGroupAllContract.IView, IGroupAllContract.IModel>(),
IGroupAllContract.IPresenter{
    override fun initModel(): IGroupAllContract.IModel {
        return GroupAllModel()
    }

    /**
     * Nothing happens without a model. A null list is dropped, an empty list is still delivered,
     * and a failure reports the exception message or an empty string.
     */
    override fun getCommandListData() {
      model?.let {
          it.getCommandListData(object : IMCallback<List<GrpSceneCmdExtend>>{
              override fun onSuccess(data: List<GrpSceneCmdExtend>?) {
                  data?.let {
                      getView()?.getCommandListDataSuccess(data)
                  }
              }

              override fun onFailure(e: Exception?) {
                  getView()?.getCommandListDataFailure(e?.message?:"")
              }

          })
      }
    }

}
