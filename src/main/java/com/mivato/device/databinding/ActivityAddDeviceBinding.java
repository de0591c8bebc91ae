/*
 * Binds the activity_add_device layout to typed final fields. The root is a ConstraintLayout with
 * fifteen required children: an ArcSeekBar, seven ImageViews, an AppCompatImageView, three
 * TextViews, two AppCompatTextViews and a ViewAnimator. inflate builds the view tree and hands it
 * to bind. bind looks up every child by id in the same order as the fields are declared, and
 * either returns a fully populated binding or throws naming the first id it could not find. Once
 * built, the instance does not change, and getRoot returns the root it was bound to.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.device.view.widget.ArcSeekBar;

public final class ActivityAddDeviceBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The view with id arcSeekBar must be an ArcSeekBar or a subclass, or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final ArcSeekBar arcSeekBar;

    @NonNull
    public final ImageView ivAddDeviceClose;

    @NonNull
    public final ImageView ivAddDeviceConnBuild;

    @NonNull
    public final ImageView ivAddDeviceConnBuildFinished;

    @NonNull
    public final ImageView ivAddDeviceConnDevice;

    @NonNull
    public final ImageView ivAddDeviceConnDeviceFinished;

    @NonNull
    public final ImageView ivAddDeviceConnNet;

    @NonNull
    public final ImageView ivAddDeviceConnNetFinished;

    /**
     * The lookup result is assigned to the AppCompat type, so the layout element with this id has
     * to be that class or a subclass.
     */
    @NonNull
    public final AppCompatImageView ivLoadingImage;

    @NonNull
    public final TextView tvAddDeviceConnBuild;

    @NonNull
    public final TextView tvAddDeviceConnDevice;

    @NonNull
    public final TextView tvAddDeviceConnNet;

    /**
     * Same rule as ivLoadingImage: both AppCompatTextView fields need views of that class in the
     * layout.
     */
    @NonNull
    public final AppCompatTextView tvAddDeviceConnTitle;

    @NonNull
    public final AppCompatTextView tvProgressText;

    @NonNull
    public final ViewAnimator vaNotice;

    /**
     * Private. bind is the only caller, and it passes each view only after confirming it is not
     * null, matching the NonNull annotations.
     */
    private ActivityAddDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ArcSeekBar arcSeekBar, @NonNull ImageView ivAddDeviceClose,
            @NonNull ImageView ivAddDeviceConnBuild,
            @NonNull ImageView ivAddDeviceConnBuildFinished,
            @NonNull ImageView ivAddDeviceConnDevice,
            @NonNull ImageView ivAddDeviceConnDeviceFinished,
            @NonNull ImageView ivAddDeviceConnNet, @NonNull ImageView ivAddDeviceConnNetFinished,
            @NonNull AppCompatImageView ivLoadingImage, @NonNull TextView tvAddDeviceConnBuild,
            @NonNull TextView tvAddDeviceConnDevice, @NonNull TextView tvAddDeviceConnNet,
            @NonNull AppCompatTextView tvAddDeviceConnTitle,
            @NonNull AppCompatTextView tvProgressText, @NonNull ViewAnimator vaNotice) {
        this.rootView = rootView;
        this.arcSeekBar = arcSeekBar;
        this.ivAddDeviceClose = ivAddDeviceClose;
        this.ivAddDeviceConnBuild = ivAddDeviceConnBuild;
        this.ivAddDeviceConnBuildFinished = ivAddDeviceConnBuildFinished;
        this.ivAddDeviceConnDevice = ivAddDeviceConnDevice;
        this.ivAddDeviceConnDeviceFinished = ivAddDeviceConnDeviceFinished;
        this.ivAddDeviceConnNet = ivAddDeviceConnNet;
        this.ivAddDeviceConnNetFinished = ivAddDeviceConnNetFinished;
        this.ivLoadingImage = ivLoadingImage;
        this.tvAddDeviceConnBuild = tvAddDeviceConnBuild;
        this.tvAddDeviceConnDevice = tvAddDeviceConnDevice;
        this.tvAddDeviceConnNet = tvAddDeviceConnNet;
        this.tvAddDeviceConnTitle = tvAddDeviceConnTitle;
        this.tvProgressText = tvProgressText;
        this.vaNotice = vaNotice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Single-argument form. With no parent, the inflated root gets no layout params from a
     * container and is not attached anywhere.
     */
    @NonNull
    public static ActivityAddDeviceBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddDeviceBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This false is independent of attachToParent. Attaching is done by addView so that root
        // stays the layout's own ConstraintLayout, which bind casts; letting the inflater attach
        // would return the parent instead.
        View root = inflater.inflate(R.layout.activity_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Every lookup writes its id before searching, so a break leaves id set to the first view
        // not found and skips the rest. With fifteen children this gives one shared throw path
        // instead of fifteen separate ones.
        missingId: {
            id = R.id.arcSeekBar;
            ArcSeekBar arcSeekBar = rootView.findViewById(id);
            if (arcSeekBar == null) {
                break missingId;
            }

            id = R.id.iv_add_device_close;
            ImageView ivAddDeviceClose = rootView.findViewById(id);
            if (ivAddDeviceClose == null) {
                break missingId;
            }

            id = R.id.iv_add_device_conn_build;
            ImageView ivAddDeviceConnBuild = rootView.findViewById(id);
            if (ivAddDeviceConnBuild == null) {
                break missingId;
            }

            id = R.id.iv_add_device_conn_build_finished;
            ImageView ivAddDeviceConnBuildFinished = rootView.findViewById(id);
            if (ivAddDeviceConnBuildFinished == null) {
                break missingId;
            }

            id = R.id.iv_add_device_conn_device;
            ImageView ivAddDeviceConnDevice = rootView.findViewById(id);
            if (ivAddDeviceConnDevice == null) {
                break missingId;
            }

            id = R.id.iv_add_device_conn_device_finished;
            ImageView ivAddDeviceConnDeviceFinished = rootView.findViewById(id);
            if (ivAddDeviceConnDeviceFinished == null) {
                break missingId;
            }

            id = R.id.iv_add_device_conn_net;
            ImageView ivAddDeviceConnNet = rootView.findViewById(id);
            if (ivAddDeviceConnNet == null) {
                break missingId;
            }

            id = R.id.iv_add_device_conn_net_finished;
            ImageView ivAddDeviceConnNetFinished = rootView.findViewById(id);
            if (ivAddDeviceConnNetFinished == null) {
                break missingId;
            }

            id = R.id.iv_loading_image;
            AppCompatImageView ivLoadingImage = rootView.findViewById(id);
            if (ivLoadingImage == null) {
                break missingId;
            }

            id = R.id.tv_add_device_conn_build;
            TextView tvAddDeviceConnBuild = rootView.findViewById(id);
            if (tvAddDeviceConnBuild == null) {
                break missingId;
            }

            id = R.id.tv_add_device_conn_device;
            TextView tvAddDeviceConnDevice = rootView.findViewById(id);
            if (tvAddDeviceConnDevice == null) {
                break missingId;
            }

            id = R.id.tv_add_device_conn_net;
            TextView tvAddDeviceConnNet = rootView.findViewById(id);
            if (tvAddDeviceConnNet == null) {
                break missingId;
            }

            id = R.id.tv_add_device_conn_title;
            AppCompatTextView tvAddDeviceConnTitle = rootView.findViewById(id);
            if (tvAddDeviceConnTitle == null) {
                break missingId;
            }

            id = R.id.tv_progress_text;
            AppCompatTextView tvProgressText = rootView.findViewById(id);
            if (tvProgressText == null) {
                break missingId;
            }

            id = R.id.va_notice;
            ViewAnimator vaNotice = rootView.findViewById(id);
            if (vaNotice == null) {
                break missingId;
            }

            // All fifteen lookups succeeded. The cast to ConstraintLayout throws
            // ClassCastException if rootView is some other type, such as a view from a different
            // layout.
            return new ActivityAddDeviceBinding((ConstraintLayout) rootView, arcSeekBar,
                    ivAddDeviceClose, ivAddDeviceConnBuild, ivAddDeviceConnBuildFinished,
                    ivAddDeviceConnDevice, ivAddDeviceConnDeviceFinished, ivAddDeviceConnNet,
                    ivAddDeviceConnNetFinished, ivLoadingImage, tvAddDeviceConnBuild,
                    tvAddDeviceConnDevice, tvAddDeviceConnNet, tvAddDeviceConnTitle,
                    tvProgressText, vaNotice);
        }
        // Only reached by a break. getResourceName turns the int id into a readable entry name for
        // the exception message, and throws Resources.NotFoundException instead if these resources
        // do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
