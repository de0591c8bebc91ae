/*
 * Binds the activity_net_info layout's title bar and eight text views to non-null fields. Callers
 * either inflate the layout through inflate, which passes the new root to bind, or give bind a
 * root that is already inflated. bind looks up each view by id in field order and stops at the
 * first absent one, throwing with that id's resource name. Otherwise it builds the binding through
 * the private constructor, which fills every field once.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

/**
 * 设备联网信息页
 */
public final class ActivityNetInfoBinding implements ViewBinding {
    /**
     * Root of the tree; getRoot returns it, and bind requires it to be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvDeviceOffline;

    @NonNull
    public final TextView tvWifiIp;

    @NonNull
    public final TextView tvWifiMac;

    @NonNull
    public final TextView tvWifiName;

    @NonNull
    public final TextView tvWifiNetDelayed;

    @NonNull
    public final TextView tvWifiPacketLoss;

    @NonNull
    public final TextView tvWifiRssi;

    @NonNull
    public final TextView tvWifiStrength;

    /**
     * Arguments follow bind's lookup order; the constructor is private so no binding can exist
     * with an unchecked view.
     */
    private ActivityNetInfoBinding(@NonNull FrameLayout rootView, @NonNull TitleBar titleBar,
            @NonNull TextView tvDeviceOffline, @NonNull TextView tvWifiIp,
            @NonNull TextView tvWifiMac, @NonNull TextView tvWifiName,
            @NonNull TextView tvWifiNetDelayed, @NonNull TextView tvWifiPacketLoss,
            @NonNull TextView tvWifiRssi, @NonNull TextView tvWifiStrength) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvDeviceOffline = tvDeviceOffline;
        this.tvWifiIp = tvWifiIp;
        this.tvWifiMac = tvWifiMac;
        this.tvWifiName = tvWifiName;
        this.tvWifiNetDelayed = tvWifiNetDelayed;
        this.tvWifiPacketLoss = tvWifiPacketLoss;
        this.tvWifiRssi = tvWifiRssi;
        this.tvWifiStrength = tvWifiStrength;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNetInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching: the root is returned detached and without layout params from
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNetInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false so the inflater returns the layout root, not the
        // parent, and bind searches the right tree; the addView below does the attaching instead.
        View root = inflater.inflate(R.layout.activity_net_info, parent, false);
        if (attachToParent) {
            // Reached only when attaching, where a null parent would fail on this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNetInfoBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // With nine lookups, a tree lacking both tv_wifi_mac and tv_wifi_rssi reports tv_wifi_mac,
        // because it is checked fourth and tv_wifi_rssi eighth.
        missingId: {
            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_device_offline;
            TextView tvDeviceOffline = rootView.findViewById(id);
            if (tvDeviceOffline == null) {
                break missingId;
            }

            id = R.id.tv_wifi_ip;
            TextView tvWifiIp = rootView.findViewById(id);
            if (tvWifiIp == null) {
                break missingId;
            }

            id = R.id.tv_wifi_mac;
            TextView tvWifiMac = rootView.findViewById(id);
            if (tvWifiMac == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            id = R.id.tv_wifi_net_delayed;
            TextView tvWifiNetDelayed = rootView.findViewById(id);
            if (tvWifiNetDelayed == null) {
                break missingId;
            }

            id = R.id.tv_wifi_packet_loss;
            TextView tvWifiPacketLoss = rootView.findViewById(id);
            if (tvWifiPacketLoss == null) {
                break missingId;
            }

            id = R.id.tv_wifi_rssi;
            TextView tvWifiRssi = rootView.findViewById(id);
            if (tvWifiRssi == null) {
                break missingId;
            }

            id = R.id.tv_wifi_strength;
            TextView tvWifiStrength = rootView.findViewById(id);
            if (tvWifiStrength == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a FrameLayout, even after all
            // nine lookups have passed.
            return new ActivityNetInfoBinding((FrameLayout) rootView, titleBar, tvDeviceOffline,
                    tvWifiIp, tvWifiMac, tvWifiName, tvWifiNetDelayed, tvWifiPacketLoss,
                    tvWifiRssi, tvWifiStrength);
        }
        // Reached only by a break, so id is the id that was not found; getResourceName gives its
        // full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
