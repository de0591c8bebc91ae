/*
 * Binds the activity_main layout, whose only required child is the add-device button, to a typed
 * field. inflate builds the tree and hands its root to bind. bind looks up the button by id and
 * throws with the id's resource name if the button is absent.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnAddDevice;

    /**
     * Private; bind is its only caller and has already rejected a null button.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddDevice) {
        this.rootView = rootView;
        this.btnAddDevice = btnAddDevice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the layout's own root as the returned view,
        // which bind needs. When the caller asks to attach, addView below does it, and that call
        // needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        missingId: {
            id = R.id.btn_add_device;
            Button btnAddDevice = rootView.findViewById(id);
            if (btnAddDevice == null) {
                break missingId;
            }

            // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
            return new ActivityMainBinding((LinearLayout) rootView, btnAddDevice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
