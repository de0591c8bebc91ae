/*
 * Binds the activity_set_wifi layout's change-Wi-Fi text, next button, password-style checkbox,
 * the SSID and password inputs and the title bar to non-null fields. inflate builds the tree and
 * hands its root to bind. bind looks the six views up by id in field order and throws naming the
 * first absent one. Otherwise it fills the fields once through the private constructor.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivitySetWifiBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the view it is given to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as TextView, so the view under btn_change_wifi may be any TextView subclass, Button
     * included.
     */
    @NonNull
    public final TextView btnChangeWifi;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final CheckBox cbPwdTextStyle;

    @NonNull
    public final EditText etSetPwd;

    @NonNull
    public final EditText etSetSsid;

    @NonNull
    public final TitleBar titleBar;

    private ActivitySetWifiBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnChangeWifi, @NonNull Button btnNext,
            @NonNull CheckBox cbPwdTextStyle, @NonNull EditText etSetPwd,
            @NonNull EditText etSetSsid, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.btnChangeWifi = btnChangeWifi;
        this.btnNext = btnNext;
        this.cbPwdTextStyle = cbPwdTextStyle;
        this.etSetPwd = etSetPwd;
        this.etSetSsid = etSetSsid;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes the inflater return the layout root, which bind needs.
        // Attaching is left to addView below, where parent must be non-null.
        View root = inflater.inflate(R.layout.activity_set_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetWifiBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // If both et_set_pwd and title_bar are absent, the message names et_set_pwd, the fourth of
        // six lookups.
        missingId: {
            id = R.id.btn_change_wifi;
            TextView btnChangeWifi = rootView.findViewById(id);
            if (btnChangeWifi == null) {
                break missingId;
            }

            id = R.id.btn_next;
            Button btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            // The id is spelled cb_pwd_text_Style with a capital S, unlike the lower-case field
            // name.
            id = R.id.cb_pwd_text_Style;
            CheckBox cbPwdTextStyle = rootView.findViewById(id);
            if (cbPwdTextStyle == null) {
                break missingId;
            }

            id = R.id.et_set_pwd;
            EditText etSetPwd = rootView.findViewById(id);
            if (etSetPwd == null) {
                break missingId;
            }

            id = R.id.et_set_ssid;
            EditText etSetSsid = rootView.findViewById(id);
            if (etSetSsid == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException after all
            // six lookups have passed.
            return new ActivitySetWifiBinding((LinearLayout) rootView, btnChangeWifi, btnNext,
                    cbPwdTextStyle, etSetPwd, etSetSsid, titleBar);
        }
        // Reached only through a break, so id is the id whose lookup returned null;
        // getResourceName gives its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
