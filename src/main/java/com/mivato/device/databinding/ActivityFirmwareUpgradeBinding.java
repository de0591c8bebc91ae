/*
 * Binds the views of the activity_firmware_upgrade layout to typed, non-null fields so callers
 * need not look each one up by id. The inflate overloads build the view tree and pass its root to
 * bind. bind looks up six child views in a fixed order and either builds the binding or throws,
 * naming the first absent id. The root and fields are set once in the private constructor, so a
 * binding always reflects a single inflated tree.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

/**
 * 固件升级界面
 */
public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind casts the view it is given to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final ImageView ivDevice;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDeviceVersion;

    @NonNull
    public final TextView tvUpToDateVersion;

    /**
     * Private, so instances come only from bind, which has already checked every view for null.
     */
    private ActivityFirmwareUpgradeBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
            @NonNull ImageView ivDevice, @NonNull TitleBar titleBar,
            @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceVersion,
            @NonNull TextView tvUpToDateVersion) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.ivDevice = ivDevice;
        this.titleBar = titleBar;
        this.tvDeviceName = tvDeviceName;
        this.tvDeviceVersion = tvDeviceVersion;
        this.tvUpToDateVersion = tvUpToDateVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is neither attached nor given layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when the caller asks to attach, so the returned
        // view is the layout's own root and not the parent; bind needs that root. The addView call
        // below then does the attaching. A given parent still lets the inflater build layout
        // params for the root.
        View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
        if (attachToParent) {
            // Runs only when attaching, so parent must be non-null in that case.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // Checks follow field order: if both iv_device and tv_device_name are absent, the
        // exception names iv_device because its lookup comes first.
        missingId: {
            id = R.id.btn_back;
            Button btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.iv_device;
            ImageView ivDevice = rootView.findViewById(id);
            if (ivDevice == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = rootView.findViewById(id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_device_version;
            TextView tvDeviceVersion = rootView.findViewById(id);
            if (tvDeviceVersion == null) {
                break missingId;
            }

            id = R.id.tv_up_to_date_version;
            TextView tvUpToDateVersion = rootView.findViewById(id);
            if (tvUpToDateVersion == null) {
                break missingId;
            }

            // The cast requires rootView to be a LinearLayout; a tree with another root type
            // throws ClassCastException here even when all six views exist.
            return new ActivityFirmwareUpgradeBinding((LinearLayout) rootView, btnBack, ivDevice,
                    titleBar, tvDeviceName, tvDeviceVersion, tvUpToDateVersion);
        }
        // Reached only through a break, so id holds the resource id whose lookup returned null;
        // getResourceName turns it into its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
