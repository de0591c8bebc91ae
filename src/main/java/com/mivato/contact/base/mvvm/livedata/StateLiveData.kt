/*
 * Pairs a data value with a separate status stream so observers get start, success and error
 * callbacks rather than raw values. Each setter pushes a status with setValue on the main thread
 * or postValue elsewhere, and the observers read the current data value only when SUCCESS arrives.
 */
package com.mivato.contact.base.mvvm.livedata

import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import unnamed.LiveDataStatus
import unnamed.StateModel

class StateLiveData<T> : MutableLiveData<T>() {

    private val mLiveDataStatus: MutableLiveData<LiveDataStatus> by lazy { MutableLiveData() }

    //start
    fun setStart() {
        changeStatus(LiveDataStatus.START)
    }

    //success
    fun setSuccess(value: T?) {
        // Data is written before the status so the success callback finds it already set.
        if (isMainThread()) setValue(value) else postValue(value)
        changeStatus(LiveDataStatus.SUCCESS)
    }

    //error
    fun setError(code: Int = -1, msg: String = "") {
        changeStatus(LiveDataStatus.ERROR.setMessage(code, msg))
    }

    private fun changeStatus(liveDataStatus: LiveDataStatus) {
        if (isMainThread()) mLiveDataStatus.value = liveDataStatus
        else mLiveDataStatus.postValue(liveDataStatus)
    }

    //observe
    fun observe(owner: LifecycleOwner, start: () -> Unit = {}, success: (T) -> Unit = {}, error: (StateModel) -> Unit = {}) {
        mLiveDataStatus.observe(owner) {
            when (it) {
                LiveDataStatus.START -> start()
                // A SUCCESS seen while value is null, such as after setSuccess(null), throws at
                // this assertion.
                LiveDataStatus.SUCCESS -> success(value!!)
                LiveDataStatus.ERROR -> error(it.state)
            }
        }
    }

    fun observeForever(onStart: () -> Unit = {}, onSuccess: (T?) -> Unit = {}, onError: (StateModel) -> Unit = {}) {
        mLiveDataStatus.observeForever {
            when (it) {
                LiveDataStatus.START -> onStart()
                // Unlike observe, a null value is handed on here.
                LiveDataStatus.SUCCESS -> onSuccess(value)
                LiveDataStatus.ERROR -> onError(it.state)
            }
        }
    }

    private fun isMainThread() =
        Looper.getMainLooper() == Looper.myLooper()
}
