/*
 * Checks a fixed set of runtime permissions, asks the system for any that are missing through a
 * headless RequestPermissionFragment, and reports the outcome to an optional callback. The
 * constructor starts the first check, so the callback can fire before the constructor returns.
 * After each system answer, isCircle either asks again in circle mode or just reports the result.
 * When a denied permission can no longer be asked for, a custom dialog explains it per permission,
 * and cancelling that dialog reports the final state.
 */
package com.mivato.pub.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivato.common.util.permissionutil.RequestPermissionFragment;
import com.mivato.pub.R;
import com.mivato.pub.WTApp;
import com.mivato.pub.view.dialog.PermissionDialog;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RequestPermission {

    protected FragmentActivity mFragmentActivity;
    /**
     * When true, every return from a system or settings prompt asks again for whatever is still
     * denied, so the loop ends only once all are granted or the settings dialog is cancelled. When
     * false, that return only reports success or failure.
     */
    protected boolean mIsCircleRequest;
    protected IOnRequestCheckPermissionCallback mOnRequestCallback;
    //系统dialog标识
    protected boolean mInitShouldShowRequestPermissionRationale = true;

    /**
     * Constructors without a callback still run the whole request flow but report nothing.
     */
    public RequestPermission(FragmentActivity fragmentActivity, String... permissions) {
        this(fragmentActivity, false, permissions);

    }

    public RequestPermission(FragmentActivity fragmentActivity, boolean isCircleRequest, String... permissions) {
        this(fragmentActivity, isCircleRequest, null, permissions);

    }

    public RequestPermission(FragmentActivity fragmentActivity, IOnRequestCheckPermissionCallback onRequestCallback, String... permissions) {
        this(fragmentActivity, false, onRequestCallback, permissions);
    }

    public RequestPermission(FragmentActivity fragmentActivity, boolean isCircleRequest, IOnRequestCheckPermissionCallback onRequestCallback, String... permissions) {
        this.mFragmentActivity = fragmentActivity;
        this.mIsCircleRequest = isCircleRequest;
        this.mOnRequestCallback = onRequestCallback;
        // Must be set before the checkPermissions call below, which iterates it; an empty array
        // reports success at once.
        mPermissions = permissions;
        //第一次查看是否有权限
        checkPermissions(false);
    }


    //校验权限
    public void checkPermissions(boolean isCheckRequestResult) {
        //遍历需请求的权限是否全已允许
        int deniedPermissionsIndex = 0;
        // Sized for the case where every permission is denied, then trimmed below with
        // copyOfRange.
        String[] deniedPermissions = new String[mPermissions.length];
        for (String permission : mPermissions) {
            // Grant status is read from the application context, while the rationale check below
            // needs the activity.
            if (!checkPermission(WTApp.getInstance(), permission)) {
                deniedPermissions[deniedPermissionsIndex++] = permission;
                // This runs only on a pass that may ask (isCheckRequestResult false) on API 23+.
                // If any denied permission has no rationale to show, the flag drops to false, and
                // nothing sets it back for this object.
                if (!isCheckRequestResult && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((!mFragmentActivity.shouldShowRequestPermissionRationale(permission))) {
                        mInitShouldShowRequestPermissionRationale = false;
                    }

                }

            }
        }
        // For [CAMERA, RECORD_AUDIO] with only CAMERA granted, the index ends at 1 and the result
        // is [RECORD_AUDIO].
        mDeniedPermissions = Arrays.copyOfRange(deniedPermissions, 0, deniedPermissionsIndex);
        if (mDeniedPermissions.length == 0) {
            //全已允许
            resultSuccess();
        } else if (isCheckRequestResult) {
            //直接返回已拒绝的权限
            resultFailure(mDeniedPermissions);
        } else {
            // Reached only when asking is allowed and something is still missing.
            systemRequestPermissionDialog();
        }

    }

    //系统请求权限
    public void systemRequestPermissionDialog() {
        // Asks only for the permissions left in mDeniedPermissions by the last check; the answer
        // arrives later through the callback.
        request(mFragmentActivity.getSupportFragmentManager(), new RequestPermissionFragment.CallBack() {
            @Override
            public void onSuccess() {
                isCircle();
            }

            @Override
            public void onFailure(List<String> deniedPermissionsResult) {
                //用户拒绝了某些权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // should stays true only if every permission just denied can still be asked
                    // for again with a rationale.
                    boolean should = true;
                    for (String permission : deniedPermissionsResult) {
                        if (!mFragmentActivity.shouldShowRequestPermissionRationale(permission)) {
                            should = false;
                        }
                    }
                    if (should) { //被拒绝的权限仍可再次请求
                        isCircle();
                    } else if (mInitShouldShowRequestPermissionRationale) {
                        isCircle();
                    } else { //用户选择了不再提示
                        //显示自定义弹窗且调用系统设置相关页面手动赋予权限
                        customRequestPermissionsDialog(deniedPermissionsResult);
                    }
                } else {  //版本没有到23直接提示不显示
                    // Below API 23 rationales do not apply, so a denial goes straight to isCircle.
                    isCircle();
                }
            }
        }, mDeniedPermissions);
    }

    /**
     * 系统权限不建议在显示的提示框：自定显示 + 系统设置 手动赋予
     * ps:Note:如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了 Don't ask again 选项
     * 此方法将返回 false。如果设备规范禁止应用具有该权限，此方法也会返回 false。
     */
    public void customRequestPermissionsDialog(List<String> deniedPermissionsResult) {

        // The onSetAndResultListener callback runs isCircle, so the permissions are checked again
        // once it fires.
        PermissionDialog.Companion.newInstance("提示", createShouldnotShowPermissionsText(deniedPermissionsResult)).onSetAndResultListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                //调系统设置赋予权限回来的返回值
                isCircle();
                return null;
            }
        }).onCancelListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // true means no new system prompt: this reports success if everything was granted
                // meanwhile, otherwise failure with what is still denied.
                checkPermissions(true);
                return null;
            }
        }).show(mFragmentActivity.getSupportFragmentManager());


    }

    //生成不显示权限的dialog提示文字内容
    private String createShouldnotShowPermissionsText(List<String> shouldNotShowPermissions) {
        // Only CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE add a line,
        // each with the app name filled into its string resource and followed by a newline. Any
        // other permission adds nothing, so a list of only other permissions gives an empty
        // message.
        StringBuilder shouldNotShowTextMessage = new StringBuilder();
        for (String shouldNotShowPermission : shouldNotShowPermissions) {

            if (TextUtils.equals(shouldNotShowPermission, Manifest.permission.CAMERA)) {
                shouldNotShowTextMessage.append(WTApp.getInstance().getString(R.string.common_not_show_dialog_camera_content, WTApp.getInstance().getString(R.string.app_name)));
                shouldNotShowTextMessage.append("\n");
            }

            if (TextUtils.equals(shouldNotShowPermission, Manifest.permission.ACCESS_FINE_LOCATION)) {

                shouldNotShowTextMessage.append(WTApp.getInstance().getString(R.string.common_not_show_dialog_location_content, WTApp.getInstance().getString(R.string.app_name)));
                shouldNotShowTextMessage.append("\n");
            }

            if (TextUtils.equals(shouldNotShowPermission, Manifest.permission.RECORD_AUDIO)) {
                shouldNotShowTextMessage.append(WTApp.getInstance().getString(R.string.common_not_show_dialog_record_audio_content, WTApp.getInstance().getString(R.string.app_name)));
                shouldNotShowTextMessage.append("\n");
            }
            if (TextUtils.equals(shouldNotShowPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shouldNotShowTextMessage.append(WTApp.getInstance().getString(R.string.common_not_show_dialog_external_storage_content, WTApp.getInstance().getString(R.string.app_name)));
                shouldNotShowTextMessage.append("\n");
            }

        }


        return shouldNotShowTextMessage.toString();
    }


    /**
     * Called from inside the check flow, possibly during construction; failure receives the
     * permissions still denied at that moment.
     */
    public interface IOnRequestCheckPermissionCallback {
        //权限全允许
        void success();

        //存在未允许的权限
        void failure(String[] deniedPermissions);
    }

    /**
     * Shared continuation for every prompt result; with circle mode off it never shows a new
     * prompt.
     */
    public final void isCircle() {
        //手动赋予权限，返回后本应用是否需要在请求一遍判断，是的话显示系统弹窗
        if (mIsCircleRequest) {
            checkPermissions(false);
        } else {
            //直接在请求一遍，并不执行请求逻辑
            checkPermissions(true);
        }
    }

    /**
     * 检查是否已经给了权限
     *
     * @param context    上下文
     * @param permission 权限名字
     * @return ture：已经允许该权限; false:没有允许该权限
     */
    public boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    public void request(FragmentManager fragmentManager, RequestPermissionFragment.CallBack callBack, String... permissions) {
        // With nothing to ask for it returns without calling back, so the callback never fires in
        // that case.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Reuses the headless fragment found by its class-name tag, so repeated requests share one
        // instance.
        RequestPermissionFragment fragment = (RequestPermissionFragment) fragmentManager.findFragmentByTag(RequestPermissionFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new RequestPermissionFragment();
            fragmentManager.beginTransaction().add(fragment, RequestPermissionFragment.class.getSimpleName()).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before requestPermission is called
            // on it. commitAllowingStateLoss lets this run even after the activity has saved its
            // state.
            fragmentManager.executePendingTransactions();
        }
        fragment.requestPermission(callBack, permissions);
    }

    private String[] mPermissions;
    /**
     * Holds the result of the latest checkPermissions, which is what systemRequestPermissionDialog
     * asks for, so that method needs an earlier check.
     */
    private String[] mDeniedPermissions;


    public final void resultSuccess() {
        if (mOnRequestCallback != null) {
            mOnRequestCallback.success();
        }
    }

    public final void resultFailure(String[] deniedPermissions) {
        if (mOnRequestCallback != null) {
            mOnRequestCallback.failure(deniedPermissions);
        }
    }


}
