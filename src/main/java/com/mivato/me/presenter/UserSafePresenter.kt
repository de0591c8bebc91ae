/*
 * Presenter for IUserSafeContract that inherits its behaviour from AbsPresenter and only picks
 * UserSafeModel as its model.
 */
package ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter

import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract.IUserSafeContract
import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.model.UserSafeModel

class UserSafePresenter : AbsPresenter<IUserSafeContract.IView,IUserSafeContract.IModel>(),IUserSafeContract.IPresenter{
    /**
     * Each call builds a fresh UserSafeModel, typed as the contract interface.
     */
    override fun initModel(): IUserSafeContract.IModel {
        return UserSafeModel()
    }


}
