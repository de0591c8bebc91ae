/*
 * Enum singleton holding one lazily created CountDownHelper, built with 120 * 1000 and 1000;
 * release stops and drops it so the next get builds a new one.
 */
package com.mivato.pub.util;

import com.mivato.common.util.CountDownHelper;

public enum CountDownManager {
    SINGLETON;

    private CountDownHelper mCountDownHelper;

    public CountDownHelper getCountDownHelper() {
        if (mCountDownHelper == null) {
            mCountDownHelper = new CountDownHelper(120 * 1000, 1000);
        }
        return mCountDownHelper;
    }

    public void release() {
        // Must follow a getCountDownHelper call, or mCountDownHelper is null here.
        mCountDownHelper.stop();
        mCountDownHelper = null;
    }
}
