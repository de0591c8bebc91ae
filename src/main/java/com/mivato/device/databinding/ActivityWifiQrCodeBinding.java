/*
 * View binding for the activity_wifi_qr_code layout, holding its root LinearLayout, the QR code
 * ImageView and the next TextView. Both inflate methods inflate without attaching and then add the
 * root themselves when asked. bind looks up each required view by id in turn.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;

public final class ActivityWifiQrCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final TextView tvNext;

    private ActivityWifiQrCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivQrCode,
            @NonNull TextView tvNext) {
        this.rootView = rootView;
        this.ivQrCode = ivQrCode;
        this.tvNext = tvNext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWifiQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWifiQrCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which bind needs.
        // Attaching happens afterwards through addView, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_wifi_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWifiQrCodeBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block checks the views in order. The first missing one breaks out with id
        // still holding its value, so the exception names that view's resource.
        missingId: {
            id = R.id.iv_qr_code;
            ImageView ivQrCode = rootView.findViewById(id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView tvNext = rootView.findViewById(id);
            if (tvNext == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so the layout's root element must be one.
            return new ActivityWifiQrCodeBinding((LinearLayout) rootView, ivQrCode, tvNext);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
