/*
 * Lets the user pick one image from the device and hands it back to the caller. initData first
 * requests read-storage permission, and on success getImgList loads every image on a worker thread
 * through MediaPicker. The worker groups the images into albums by bucket id, sorts the full list
 * newest first, and posts both lists to the adapters on the main thread. Tapping an album shows
 * only its images in the grid and closes the album panel. Tapping an image returns it under
 * IMG_BEAN with RESULT_CODE and finishes the activity. setListener uses the adapters built in
 * initView, so initView must run first.
 */
package com.mivato.pub.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.common.base.IBaseView;
import com.mivato.common.base.IPresenter;
import com.mivato.common.rcv.decoration.GridDividerDecoration;
import com.mivato.common.rcv.listener.OnItemClickListener;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.activityresultutil.ActivityResultUtil;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.common.util.permissionutil.OnRequestPermissionResultCallBack;
import com.mivato.common.util.permissionutil.PermissionUtil;
import com.mivato.img.picker.MediaPicker;
import com.mivato.pub.R;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.bean.GraphicBean;
import com.mivato.pub.databinding.ActivityImgPickBinding;
import com.mivato.pub.view.dialog.PermissionDialog;
import com.mivato.pub.view.widget.image.AlbumBean;
import com.mivato.pub.view.widget.image.HeadImgStrategy;
import com.mivato.pub.view.widget.image.adapter.RcvAlbumAdapter;
import com.mivato.pub.view.widget.image.adapter.RcvImgAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @description: 图片选取界面，通过ActivityResultUtil开启，回调数据为GraphicBean
 */
public class ImgPickActivity extends WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityImgPickBinding> {

    /**
     * Both adapters are created in initView and are null until it runs.
     */
    private RcvAlbumAdapter rcvAlbumAdapter;
    private RcvImgAdapter rcvImgAdapter;
    /**
     * This handler is bound to the main looper so the loading thread can post adapter updates back
     * to the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    //结果码，处理结果正确
    public static final int RESULT_CODE = 200;
    //返回对象的key
    public static final String IMG_BEAN = "imgBean";


    /**
     * No extras are sent; the chosen image comes back to activityResultCallBack in the result
     * Intent under IMG_BEAN.
     */
    public static void start(FragmentManager fragmentManager, Context context, OnActivityResultCallBack activityResultCallBack) {
        Intent intent = new Intent(context, ImgPickActivity.class);
        ActivityResultUtil.startActivityForResult(fragmentManager, intent, activityResultCallBack);
    }

    @Override
    public void initView() {
        RecyclerView rcvAlbum = findViewById(R.id.rcv_album);
        rcvAlbum.setAdapter(rcvAlbumAdapter = new RcvAlbumAdapter(getContext()));

        RecyclerView rcvImg = findViewById(R.id.rcv_img);
        rcvImg.setAdapter(rcvImgAdapter = new RcvImgAdapter(getContext()));
        // The decoration uses px24 gaps between columns and rows and below the last row, and px32
        // margins on the outer left and right edges.
        rcvImg.addItemDecoration(new GridDividerDecoration.Builder()
                .setColumnWidth(getResources().getDimensionPixelSize(R.dimen.px24))
                .setFirstColumnLeftWidth(getResources().getDimensionPixelSize(R.dimen.px32))
                .setLastColumnRightWidth(getResources().getDimensionPixelSize(R.dimen.px32))
                .setRowWidth(getResources().getDimensionPixelSize(R.dimen.px24))
                .setLastRowBottomWidth(getResources().getDimensionPixelSize(R.dimen.px24))
                .setOffset(true)
                .build());
    }

    /**
     * One listener serves the back button, the album-name toggle and the album panel backdrop.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.dtv_album_name || id == R.id.fl_album_list_container) {
                // The selected state of the album-name view is the only record of whether the
                // album panel is open, and each click flips it. Because the backdrop container
                // shares this branch, tapping outside the list also closes the panel.
                viewBinding.dtvAlbumName.setSelected(!viewBinding.dtvAlbumName.isSelected());
                if (viewBinding.dtvAlbumName.isSelected()) {
                    viewBinding.dtvAlbumName.getIvImg().setImageResource(R.anim.img_pick_iv_album_name_src_seleted);
                    viewBinding.flAlbumListContainer.setVisibility(View.VISIBLE);
                } else {
                    viewBinding.dtvAlbumName.getIvImg().setImageResource(R.drawable.img_pick_iv_album_name_src_normal);
                    viewBinding.flAlbumListContainer.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    public void setListener() {
        //注册点击事件
        viewBinding.ivBack.setOnClickListener(onClickListener);
        viewBinding.dtvAlbumName.setOnClickListener(onClickListener);
        viewBinding.flAlbumListContainer.setOnClickListener(onClickListener);

        //相册Item点击，RcvImg更新数据列表
        rcvAlbumAdapter.setOnItemClickListener(new OnItemClickListener<AlbumBean<GraphicBean>>() {
            @Override
            public void onClick(BaseViewHolder baseViewHolder, AlbumBean<GraphicBean> albumBean, int i) {
                rcvImgAdapter.setDataList(albumBean.getChildList());
                // An album row can only be tapped while the panel is visible, so this simulated
                // click always toggles the panel to closed through the listener above.
                viewBinding.dtvAlbumName.performClick();//点击相册名，关闭相册列表
            }
        });

        //图片Item点击，回传图片实体类，关闭页面
        rcvImgAdapter.setOnItemClickListener(new OnItemClickListener<GraphicBean>() {
            @Override
            public void onClick(BaseViewHolder holder, GraphicBean data, int position) {
                // A null item is ignored, and the activity stays open.
                if (data == null)
                    return;

                // The launching Intent is reused to carry the result. The cast requires
                // GraphicBean to implement Parcelable.
                Intent intent = getIntent();
                intent.putExtra(IMG_BEAN, (Parcelable) data);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }

    @Override
    @ColorInt
    public int initStatusBarColor() {
        // Opaque ARGB colour used for the status bar.
        return 0xffE8E9EC;
    }

    @Override
    public void initData() {
        // Images load only after READ_EXTERNAL_STORAGE is granted. Any refusal ends the activity,
        // either right away or after the dialog.
        PermissionUtil.requestOnce(this, getSupportFragmentManager(), new OnRequestPermissionResultCallBack() {

            @Override
            public void onSuccess() {
                getImgList();
            }

            @Override
            public void onFailure(List<String> grantedList, List<String> deniedList) {
                // When storage itself was denied, a dialog tells the user where to enable it and
                // finishes the activity from its callback. For any other failure the activity
                // finishes immediately.
                if (deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    PermissionDialog.Companion.newInstance("开启存储权限",
                            "在设置-应用-" + getResources().getString(R.string.app_name) + "-权限" + "中开启存储权限，以正常使用相关功能")
                            .onSetAndResultListener(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    finish();
                                    return null;
                                }
                            })
                            .show(((FragmentActivity) getContext()).getSupportFragmentManager());
                    return;
                }

                finish();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    //整合图片列表到相册，图片列表刷新到RcvImg
    private void getImgList() {
        // The loading UI stays visible until the posted runnable below hides it once both lists
        // are in the adapters.
        showLoadingUI();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The media query runs here, off the main thread.
                final List<GraphicBean> imgBeanList = MediaPicker.INSTANCE.getData(ImgPickActivity.this, new HeadImgStrategy());//获取图片列表
                final List<AlbumBean<GraphicBean>> albumBeanList = new ArrayList<>();

                //图片列表所属相册整合到相册列表,图片作为子项
                for (GraphicBean graphicBean : imgBeanList) {
                    boolean isExistsAlbum = false;

                    for (AlbumBean<GraphicBean> albumBean : albumBeanList) {

                        //根据Bucket_id判断该图片是否属于该相册
                        if (TextUtils.equals(albumBean.getBucketId(), graphicBean.getBucketId())) {
                            isExistsAlbum = true;
                            albumBean.getChildList().add(graphicBean);
                            break;
                        }
                    }

                    //若图片所属相册数据列表中没出现过,新增图片所属相册数据到相册列表
                    if (!isExistsAlbum) {
                        // A new album takes its id and display name from the first image found in
                        // that bucket.
                        AlbumBean<GraphicBean> albumBean = new AlbumBean<>(graphicBean.getBucketId(), graphicBean.getBucketDisplayName());
                        albumBean.getChildList().add(graphicBean);
                        albumBeanList.add(albumBean);
                    }
                }

                //对图片列表按日期逆序排序
                Collections.sort(imgBeanList, new Comparator<GraphicBean>() {
                    @Override
                    public int compare(GraphicBean o1, GraphicBean o2) {
                        // Explicit comparisons return -1, 1 or 0 without subtracting dates. Larger
                        // dates sort earlier, and equal dates keep their order because
                        // Collections.sort is stable.
                        if (o1.getDate() > o2.getDate()) {
                            return -1;
                        } else if (o1.getDate() < o2.getDate()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                //在主线程更新RcvImg与RcvAlbum，关闭LoadingUI
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Until an album is picked, the grid shows every image rather than any one
                        // album.
                        rcvImgAdapter.setDataList(imgBeanList);
                        rcvAlbumAdapter.setDataList(albumBeanList);
                        hideLoadingUI();
                    }
                });
            }
        }).start();
    }
}
