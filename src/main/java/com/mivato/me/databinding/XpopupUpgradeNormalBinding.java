/*
 * Binds the _xpopup_upgrade_normal layout to four typed text view fields: btnNextUpgrade,
 * btnUpgrade, tvInfo and tvVersion. inflate builds the tree, bind checks each child by id in that
 * order and then calls the private constructor, and getRoot hands back the LinearLayout root. A
 * failed lookup throws instead of returning a partial holder.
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

public final class XpopupUpgradeNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNextUpgrade;

  @NonNull
  public final TextView btnUpgrade;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvVersion;

  private XpopupUpgradeNormalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNextUpgrade, @NonNull TextView btnUpgrade, @NonNull TextView tvInfo,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnNextUpgrade = btnNextUpgrade;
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
  public static XpopupUpgradeNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpopupUpgradeNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent while
    // keeping the returned view as this layout's root.
    View root = inflater.inflate(R.layout._xpopup_upgrade_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpopupUpgradeNormalBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    // btn_next_upgrade is checked before btn_upgrade, so when both are absent the message names
    // btn_next_upgrade.
    missingId: {
      id = R.id.btn_next_upgrade;
      TextView btnNextUpgrade = rootView.findViewById(id);
      if (btnNextUpgrade == null) {
        break missingId;
      }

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

      return new XpopupUpgradeNormalBinding((LinearLayout) rootView, btnNextUpgrade, btnUpgrade,
          tvInfo, tvVersion);
    }
    // The message carries the full resource name of id, the last id assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
