package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.device.bean.NetWorkGuideBean

import java.util.ArrayList

interface ISelectDeviceTypeContract {
    interface IPresenter{
        fun getNetWorkGuide()
    }

    interface IModel : IBaseModel{
        /**
         * Reports through two lambdas instead of a Callback. The failure exception can reach the
         * view's getNetWorkGuideFailed.
         */
        fun getNetWorkGuide(success:(ArrayList<NetWorkGuideBean>)->Unit,failure:(Exception)->Unit)
    }

    interface IView : IBaseView{
        fun getNetWorkGuideSuccess(guideList: ArrayList<NetWorkGuideBean>)
        fun getNetWorkGuideFailed(e:Exception)
    }
}
