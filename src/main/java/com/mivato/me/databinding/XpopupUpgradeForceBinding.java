/*
 * Wraps the _xpopup_upgrade_force layout. inflate loads it, and bind finds three text views by id:
 * btn_upgrade, tv_info and tv_version. The private constructor stores them with the LinearLayout
 * root for access through the public fields and getRoot.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class XpopupUpgradeForceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUpgrade;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvVersion;

  private XpopupUpgradeForceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUpgrade,
      @NonNull TextView tvInfo, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.tvInfo = tvInfo;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XpopupUpgradeForceBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpopupUpgradeForceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The root is attached below when asked, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout._xpopup_upgrade_force, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpopupUpgradeForceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    // btn_upgrade is looked up first, so its absence is reported before tv_info or tv_version is
    // checked.
    missingId: {
      id = R.id.btn_upgrade;
      TextView btnUpgrade = rootView.findViewById(id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout.
      return new XpopupUpgradeForceBinding((LinearLayout) rootView, btnUpgrade, tvInfo, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
