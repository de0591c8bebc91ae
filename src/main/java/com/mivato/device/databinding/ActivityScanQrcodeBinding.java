/*
 * Binds the activity_scan_qrcode layout's top-bar container, two image views, the camera
 * PreviewView and the library ViewfinderView to non-null fields. inflate creates the tree and
 * hands its root to bind. bind finds the five views in order and throws with the first absent id's
 * resource name. Otherwise it constructs the binding once through the private constructor.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.king.zxing.ViewfinderView;

public final class ActivityScanQrcodeBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the view it is given to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flTopbarContainer;

    @NonNull
    public final ImageView icSelectPhoto;

    @NonNull
    public final ImageView ivScanBack;

    /**
     * Looked up by the id previewView, which is camel case, unlike the other ids in this layout.
     */
    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final ViewfinderView viewfinderView;

    private ActivityScanQrcodeBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flTopbarContainer, @NonNull ImageView icSelectPhoto,
            @NonNull ImageView ivScanBack, @NonNull PreviewView previewView,
            @NonNull ViewfinderView viewfinderView) {
        this.rootView = rootView;
        this.flTopbarContainer = flTopbarContainer;
        this.icSelectPhoto = icSelectPhoto;
        this.ivScanBack = ivScanBack;
        this.previewView = previewView;
        this.viewfinderView = viewfinderView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes the inflater return the layout root, which bind needs.
        // Attaching is done by addView below and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanQrcodeBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // Lookups run fl_topbar_container, ic_select_photo, iv_scan_back, previewView,
        // viewfinderView; if the last two are both absent, the message names previewView.
        missingId: {
            id = R.id.fl_topbar_container;
            FrameLayout flTopbarContainer = rootView.findViewById(id);
            if (flTopbarContainer == null) {
                break missingId;
            }

            id = R.id.ic_select_photo;
            ImageView icSelectPhoto = rootView.findViewById(id);
            if (icSelectPhoto == null) {
                break missingId;
            }

            id = R.id.iv_scan_back;
            ImageView ivScanBack = rootView.findViewById(id);
            if (ivScanBack == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = rootView.findViewById(id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.viewfinderView;
            ViewfinderView viewfinderView = rootView.findViewById(id);
            if (viewfinderView == null) {
                break missingId;
            }

            // rootView must be a FrameLayout, otherwise this cast throws ClassCastException.
            return new ActivityScanQrcodeBinding((FrameLayout) rootView, flTopbarContainer,
                    icSelectPhoto, ivScanBack, previewView, viewfinderView);
        }
        // id here is always the id whose lookup returned null, because this line is reached only
        // through a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
