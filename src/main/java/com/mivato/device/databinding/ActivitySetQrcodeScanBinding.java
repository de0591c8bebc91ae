/*
 * Binds the activity_set_qrcode_scan layout's connect button, title bar, DotTextView message and
 * AppCompatTextView link to non-null fields. inflate builds the tree and passes its root to bind.
 * bind looks the four views up by id in field order and throws with the first absent id's resource
 * name. Otherwise it sets each field once through the private constructor.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.device.view.widget.DotTextView;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivitySetQrcodeScanBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind requires the view it is given to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnConnDevice;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final DotTextView tvMsgDesc;

    @NonNull
    public final AppCompatTextView tvStartApConnect;

    private ActivitySetQrcodeScanBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnConnDevice, @NonNull TitleBar titleBar,
            @NonNull DotTextView tvMsgDesc, @NonNull AppCompatTextView tvStartApConnect) {
        this.rootView = rootView;
        this.btnConnDevice = btnConnDevice;
        this.titleBar = titleBar;
        this.tvMsgDesc = tvMsgDesc;
        this.tvStartApConnect = tvStartApConnect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetQrcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetQrcodeScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the returned view is the layout root for bind.
        // Attaching, when asked, is done by addView below, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_set_qrcode_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetQrcodeScanBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // If both title_bar and tv_start_ap_connect are absent, the exception names title_bar, the
        // second of four lookups.
        missingId: {
            id = R.id.btn_conn_device;
            Button btnConnDevice = rootView.findViewById(id);
            if (btnConnDevice == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_msg_desc;
            // Cast to the project's DotTextView; a plain text view under this id would throw
            // ClassCastException here.
            DotTextView tvMsgDesc = rootView.findViewById(id);
            if (tvMsgDesc == null) {
                break missingId;
            }

            id = R.id.tv_start_ap_connect;
            AppCompatTextView tvStartApConnect = rootView.findViewById(id);
            if (tvStartApConnect == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout.
            return new ActivitySetQrcodeScanBinding((ConstraintLayout) rootView, btnConnDevice,
                    titleBar, tvMsgDesc, tvStartApConnect);
        }
        // Reached only by a break, so id is the id of the absent view, turned into its full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
