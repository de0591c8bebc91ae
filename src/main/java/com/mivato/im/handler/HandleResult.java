/*
 * Holds the two flags a handler returns, success and responseOk. Both default to true, and the
 * one-argument form sets only success. The handlers here return false success for requests they do
 * not take.
 */
package com.mivato.im.handler;

public class HandleResult {
    private boolean success;
    private boolean responseOk;

    public HandleResult() {
        this.success = true;
        this.responseOk = true;
    }

    public HandleResult(boolean success) {
        this.success = success;
        this.responseOk = true;
    }

    public HandleResult(boolean success, boolean responseOk) {
        this.success = success;
        this.responseOk = responseOk;
    }

    @Override
    public String toString() {
        return "HandleResult{" +
                "success=" + success +
                ", responseOk=" + responseOk +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isResponseOk() {
        return responseOk;
    }
}
