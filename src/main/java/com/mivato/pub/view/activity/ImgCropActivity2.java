/*
 * Declares an activity that the static start helper opens with an image Uri stored under the
 * private "uri" extra, routing the outcome to the caller's callback through ActivityResultUtil. It
 * also publishes a result code and a "path" key that callers can use to read the returned data.
 */
package com.mivato.pub.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.mivato.common.base.IBaseView;
import com.mivato.common.base.IPresenter;
import com.mivato.common.util.activityresultutil.ActivityResultUtil;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.databinding.ActivityImgCropBinding;

public class ImgCropActivity2 extends WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityImgCropBinding> {
    private static final String URI = "uri";

    public static final int RESULT_CODE = 200;//结果码,处理结果正确
    public static final String PATH = "path";//裁剪完后的图像路径


    /**
     * ActivityResultUtil needs the FragmentManager so it can deliver the result to
     * activityResultCallBack rather than to the caller's onActivityResult.
     */
    public static void start(FragmentManager fragmentManager, Context context, Uri uri, OnActivityResultCallBack activityResultCallBack) {
        Intent intent = new Intent(context, ImgCropActivity2.class);
        intent.putExtra(URI, uri);
        ActivityResultUtil.startActivityForResult(fragmentManager, intent, activityResultCallBack);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
