/*
 * Base for a chain of device-service checks: each subclass tests whether its service is on, shows
 * a dialog to turn it on if not, then reports to its own callback and hands over to the next link.
 * Constructors only store fields, so a caller starts the chain by calling checkRequestService on
 * the first link.
 */
package com.mivato.pub.util;

import androidx.fragment.app.FragmentActivity;

public abstract class RequestService {


    /**
     * Next link; its checkRequestService runs after this one reports, whether this service
     * succeeded or failed.
     */
    public RequestService mNextCheck;
    protected FragmentActivity mFragmentActivity;
    protected boolean mIisCircleRequest;
    protected IOnRequestCheckServiceCallback mServiceCallback;

    public RequestService(FragmentActivity fragmentActivity) {
        this(fragmentActivity, false, null, null);
    }

    public RequestService(FragmentActivity fragmentActivity, RequestService nextCheck) {
        this(fragmentActivity, false, null, nextCheck);
    }

    public RequestService(FragmentActivity fragmentActivity, boolean isCircleRequest) {
        this(fragmentActivity, isCircleRequest, null, null);
    }

    public RequestService(FragmentActivity fragmentActivity, IOnRequestCheckServiceCallback serviceCallback) {
        this(fragmentActivity, false, serviceCallback, null);
    }


    public RequestService(FragmentActivity fragmentActivity, boolean isCircleRequest, IOnRequestCheckServiceCallback serviceCallback, RequestService nextCheck) {
        this.mFragmentActivity = fragmentActivity;
        this.mIisCircleRequest = isCircleRequest;
        this.mServiceCallback = serviceCallback;
        this.mNextCheck = nextCheck;
    }

    /**
     * In circle mode a service that is still off shows its dialog again; otherwise the current
     * state is reported and the chain moves on.
     */
    public final void isCircle() {
        //手动打开服务，返回后应用是否需要在请求一遍判断，是的话显示系统弹窗
        if (mIisCircleRequest) {
            checkRequestService();
        } else {
            //直接在请求一遍，并不执行请求逻辑
            nextCheckRequestService();
        }
    }


    /**
     * Reads the service state again rather than reusing an earlier check, since the user may have
     * changed it in settings.
     */
    public final void nextCheckRequestService() {
        if (checkService()) {
            if (mServiceCallback != null) {
                mServiceCallback.success();
            }
        } else {
            if (mServiceCallback != null) {
                mServiceCallback.failure();
            }
        }
        if (mNextCheck != null) {
            mNextCheck.checkRequestService();
        }
    }


    protected abstract boolean checkService();

    public abstract void requestDialog();

    public abstract void checkRequestService();

    public interface IOnRequestCheckServiceCallback {
        void success();

        void failure();
    }


}
