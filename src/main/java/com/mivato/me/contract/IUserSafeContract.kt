/*
 * Declares empty model, view and presenter roles. Only the model and view extend the shared base
 * interfaces.
 */
package ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface IUserSafeContract {

    interface IModel : IBaseModel {

    }

    interface IView : IBaseView {

    }

    interface IPresenter {
    }
}
