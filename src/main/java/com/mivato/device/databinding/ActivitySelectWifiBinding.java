/*
 * Binds the activity_select_wifi layout's loading image, a LinearLayout container, the Wi-Fi
 * RecyclerView, the RefreshLayout and the title bar to non-null fields. inflate builds the tree
 * and passes its root to bind. bind looks the five views up by id in field order and throws with
 * the first absent id's name. Otherwise it fills the fields once through the private constructor.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RefreshLayout;
import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivitySelectWifiBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is a LinearLayout like the llSelectWifi child, but bind takes it
     * from its argument rather than by id.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivSelectWifiLoading;

    @NonNull
    public final LinearLayout llSelectWifi;

    @NonNull
    public final RecyclerView rcvSelectWifi;

    @NonNull
    public final RefreshLayout refreshLayout;

    @NonNull
    public final TitleBar titleBar;

    private ActivitySelectWifiBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivSelectWifiLoading, @NonNull LinearLayout llSelectWifi,
            @NonNull RecyclerView rcvSelectWifi, @NonNull RefreshLayout refreshLayout,
            @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.ivSelectWifiLoading = ivSelectWifiLoading;
        this.llSelectWifi = llSelectWifi;
        this.rcvSelectWifi = rcvSelectWifi;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false keeps the returned view as the layout root that bind searches.
        // Attaching happens in addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_select_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectWifiBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // Order is iv_select_wifi_loading, ll_select_wifi, rcv_select_wifi, refresh_layout,
        // title_bar; with both rcv_select_wifi and title_bar absent, the message names
        // rcv_select_wifi.
        missingId: {
            id = R.id.iv_select_wifi_loading;
            ImageView ivSelectWifiLoading = rootView.findViewById(id);
            if (ivSelectWifiLoading == null) {
                break missingId;
            }

            id = R.id.ll_select_wifi;
            LinearLayout llSelectWifi = rootView.findViewById(id);
            if (llSelectWifi == null) {
                break missingId;
            }

            id = R.id.rcv_select_wifi;
            RecyclerView rcvSelectWifi = rootView.findViewById(id);
            if (rcvSelectWifi == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            // The lookup result is cast to RefreshLayout, so an id bound to a view of a different
            // class throws ClassCastException rather than failing the null check.
            RefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivitySelectWifiBinding((LinearLayout) rootView, ivSelectWifiLoading,
                    llSelectWifi, rcvSelectWifi, refreshLayout, titleBar);
        }
        // Only a break reaches here, so id is the last id tried, the one whose view was null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
