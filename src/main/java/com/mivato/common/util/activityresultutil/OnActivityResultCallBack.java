/*
 * Receives a forwarded activity result together with its request code.
 */
package com.mivato.common.util.activityresultutil;

import android.content.Intent;

public interface OnActivityResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
