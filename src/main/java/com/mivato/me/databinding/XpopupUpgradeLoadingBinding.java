/*
 * Binds the _xpopup_upgrade_loading layout. bind resolves one progress bar and three text views
 * (tv_file_size, tv_percentage and tv_version_name) and stores them with the LinearLayout root in
 * final fields. Both inflate overloads end in bind, so a view already inflated elsewhere can also
 * be wrapped by calling bind on it directly.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class XpopupUpgradeLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbUpgrade;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Private so that every instance comes from bind, which has already checked each view for null.
   */
  private XpopupUpgradeLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbUpgrade, @NonNull TextView tvFileSize,
      @NonNull TextView tvPercentage, @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.pbUpgrade = pbUpgrade;
    this.tvFileSize = tvFileSize;
    this.tvPercentage = tvPercentage;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XpopupUpgradeLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent; the caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpopupUpgradeLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root. Attaching, if requested,
    // happens through addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout._xpopup_upgrade_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpopupUpgradeLoadingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    // Checks stop at the first null, so if pb_upgrade is absent none of the text views are looked
    // up.
    missingId: {
      id = R.id.pb_upgrade;
      ProgressBar pbUpgrade = rootView.findViewById(id);
      if (pbUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = rootView.findViewById(id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = rootView.findViewById(id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = rootView.findViewById(id);
      if (tvVersionName == null) {
        break missingId;
      }

      return new XpopupUpgradeLoadingBinding((LinearLayout) rootView, pbUpgrade, tvFileSize,
          tvPercentage, tvVersionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
