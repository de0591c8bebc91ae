/*
 * Callback that receives the final result of a runtime permission or battery-optimization
 * exemption request.
 */
package com.mivato.common.util.permissionutil;

import java.util.List;

public interface OnRequestPermissionResultCallBack
{
    void onSuccess();

    /**
     * @param deniedPermissionList 被拒绝的权限
     * @param doNotAskAgainPermissionList 被拒绝且不再提示的权限
     */
    void onFailure(List<String> deniedPermissionList, List<String> doNotAskAgainPermissionList);
}
