/*
 * Presenter for IUserSettingContract whose only own code chooses UserSettingModel as the model,
 * with everything else inherited from AbsPresenter.
 */
package ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter

import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract.IUserSettingContract
import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.model.UserSettingModel

class UserSettingPresenter : AbsPresenter<IUserSettingContract.IView, IUserSettingContract.IModel>(), IUserSettingContract.IPresenter {
    /**
     * Returns a new UserSettingModel on every call, exposed only through the IModel interface.
     */
    override fun initModel(): IUserSettingContract.IModel {
        return UserSettingModel()
    }
}
