/*
 * Binds the views of the activity_about_device layout to typed final fields: a LinearLayout root
 * holding a TitleBar and four TextViews. Both inflate overloads produce a view and pass it to
 * bind. bind resolves the five children by id, stops at the first one absent and throws. Otherwise
 * it builds the binding through the private constructor, so a returned instance has every field
 * set.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityAboutDeviceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvDeviceId;

    @NonNull
    public final TextView tvDeviceModel;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDeviceVersion;

    /**
     * Reachable only from bind, after all five lookups succeeded.
     */
    private ActivityAboutDeviceBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar, @NonNull TextView tvDeviceId,
            @NonNull TextView tvDeviceModel, @NonNull TextView tvDeviceName,
            @NonNull TextView tvDeviceVersion) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvDeviceId = tvDeviceId;
        this.tvDeviceModel = tvDeviceModel;
        this.tvDeviceName = tvDeviceName;
        this.tvDeviceVersion = tvDeviceVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment; the caller places the root itself.
     */
    @NonNull
    public static ActivityAboutDeviceBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutDeviceBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView after inflation rather than by the inflater, because
        // attaching there would make inflate return the parent instead of the layout root. parent
        // is still passed so the root's layout params come from it.
        View root = inflater.inflate(R.layout.activity_about_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutDeviceBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is updated before each lookup, so after a break out of this block it holds the id
        // whose view was null.
        missingId: {
            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_device_id;
            TextView tvDeviceId = rootView.findViewById(id);
            if (tvDeviceId == null) {
                break missingId;
            }

            id = R.id.tv_device_model;
            TextView tvDeviceModel = rootView.findViewById(id);
            if (tvDeviceModel == null) {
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

            // The root must itself be a LinearLayout, since this cast is only checked at run time.
            return new ActivityAboutDeviceBinding((LinearLayout) rootView, titleBar, tvDeviceId,
                    tvDeviceModel, tvDeviceName, tvDeviceVersion);
        }
        // Converts the failing id to its resource name, so a missing tv_device_version view yields
        // a message ending in the package:id/tv_device_version form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
