/*
 * Connects a device over Bluetooth by passing Wi-Fi credentials and a server key to the model. The
 * model reports back through four callbacks, and each one is forwarded to the view on the main
 * thread.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IBlueToothAddContract
import com.mivato.device.model.BlueToothAddModel
import com.mivato.device.util.CmdUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BlueToothAddPresenter : AbsPresenter<IBlueToothAddContract.IView, IBlueToothAddContract.IModel>(),
    IBlueToothAddContract.IPresenter {
    override fun initModel(): IBlueToothAddContract.IModel {
        return BlueToothAddModel()
    }

    override fun deviceBlueToothConn(ssid :String, pwd : String, serverKey : ByteArray){
        // The lambdas are positional: connected, bind success with an id, bound success with a
        // user bean and phone, then failure. If the model is null, the whole call does nothing.
        model?.deviceBlueToothConn(ssid, pwd,serverKey,{
            GlobalScope.launch (Dispatchers.Main){
                view?.deviceConnSuccess(it)
            }
        },{
            // Only the view call is posted to Main; the cache call below runs on the callback's
            // own thread, so it may finish before the view updates.
            GlobalScope.launch (Dispatchers.Main){
                view?.bindSuccess(it)
            }
            //缓存网关信息
            CmdUtil.cache(it)
        },{userBean,userPhone->
            GlobalScope.launch (Dispatchers.Main){
                view?.boundSuccess(userBean,userPhone)
            }
            //缓存网关信息
            CmdUtil.cache(userBean.id)
        },{
            GlobalScope.launch (Dispatchers.Main){
                view?.deviceConnFailure()
            }
        })
    }

    override fun cancelConnect() {
        model?.cancelConnect()
    }
}
