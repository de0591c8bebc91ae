/*
 * Bottom-anchored dialog that lets the user pick a country and area code from a 3D wheel. initData
 * loads the country list from a cached JSON file, or from assets when there is no cached file. It
 * fills the wheel with "name +code" entries and preselects the country name passed to newInstance.
 * On confirm, the bean at the wheel's current index goes to the registered listener, and the
 * dialog then closes.
 */
package com.mivato.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cncoderx.wheelview.Wheel3DView;
import com.mivato.login.R;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.pub.base.WTDialogFragment;
import com.mivato.pub.util.CacheUtil;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog extends WTDialogFragment {
    /**
     * Argument key for the country name to preselect.
     */
    private static final String NATIONAL = "national";
    private Wheel3DView mWheelView;
    private CountryCodeInfoBean mCountryCodeInfoBean;
    private TvConfirmOnClickListener mTvConfirmOnClickListener;

    /**
     * The name is kept in the fragment arguments, so initData can read it back.
     */
    public static AreaPickerDialog newInstance(String national) {
        Bundle bundle = new Bundle();
        bundle.putString(NATIONAL, national);
        AreaPickerDialog result = new AreaPickerDialog();
        result.setArguments(bundle);
        return result;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_area_picker;
    }

    @Override
    public void initView() {
        mWheelView = findViewByID(R.id.wheel_view);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewByID(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mTvConfirmOnClickListener) {
                    // Wheel entries are built in the same order as codeBeans, so the wheel index
                    // maps straight to the matching bean.
                    final CountryCodeInfoBean.CountryCodeBean countryCodeBean = mCountryCodeInfoBean.codeBeans.get(mWheelView.getCurrentIndex());
                    mTvConfirmOnClickListener.onClick(countryCodeBean);
                }

                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        mCountryCodeInfoBean = null;
        // 先在缓存的数据拿，拿不到再去assets里拿
        final File countryCodeFile = new File(CacheUtil.FILE_PATH + File.separator + "countryCodeInfo.json");
        InputStream is = null;

        try {
            // A cached file is used only when it exists and is non-empty. Otherwise the bundled
            // asset with the same name is read.
            if (countryCodeFile.exists() && countryCodeFile.length() > 0) {
                is = new FileInputStream(countryCodeFile);
            } else {
                is = getContext().getAssets().open("countryCodeInfo.json");
            }

            // available() is taken as the full length, and one read call fills the buffer with the
            // whole file before it is converted to the bean.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            mCountryCodeInfoBean = TiObjectConverter.getObject(CountryCodeInfoBean.class, buffer);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the wheel is left without entries, and mCountryCodeInfoBean stays
            // null.
            return;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // National is null when no arguments were set. Then no entry matches and index 0 is
        // selected.
        final String national = null == getArguments() ? null : getArguments().getString(NATIONAL);
        final List<String> natinalNameAndAreaCodes = new ArrayList<>();
        int defaultIndex = 0;

        for (int index = 0; index < mCountryCodeInfoBean.codeBeans.size(); index++) {
            final CountryCodeInfoBean.CountryCodeBean countryCodeBean = mCountryCodeInfoBean.codeBeans.get(index);
            natinalNameAndAreaCodes.add(countryCodeBean.national + " +" + countryCodeBean.areaCode);

            // If more than one entry has the same name, the last one wins.
            if (TextUtils.equals(national, countryCodeBean.national)) {
                defaultIndex = index;
            }
        }

        mWheelView.setEntries(natinalNameAndAreaCodes);
        mWheelView.setCurrentIndex(defaultIndex);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        final Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog spans the full width at the bottom of the screen, with a fixed height
            // taken from a dimension resource.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px810));
        }
        return dialog;
    }

    public AreaPickerDialog setTvConfirmOnClickListener(TvConfirmOnClickListener tvConfirmOnClickListener) {
        mTvConfirmOnClickListener = tvConfirmOnClickListener;
        return this;
    }

    public interface TvConfirmOnClickListener {
        void onClick(CountryCodeInfoBean.CountryCodeBean countryCodeBean);
    }
}
