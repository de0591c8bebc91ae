/*
 * Wraps the skeleton banner layout in typed references. inflate builds the view tree and hands the
 * root to bind. bind looks up the banner view by id and reuses the root RelativeLayout itself as
 * rlEmptyLayout.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;

public final class LayoutDiscoverSeletonBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View banner;

  @NonNull
  public final RelativeLayout rlEmptyLayout;

  private LayoutDiscoverSeletonBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull View banner, @NonNull RelativeLayout rlEmptyLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.rlEmptyLayout = rlEmptyLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDiscoverSeletonBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDiscoverSeletonBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with the attach argument false, so parent only supplies layout params
    // and attaching is left to the flag below; parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_discover_seleton_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDiscoverSeletonBannerBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the exception,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.banner;
      View banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      // rlEmptyLayout is the same object as the root, so the root view must be a RelativeLayout or
      // both casts throw ClassCastException.
      RelativeLayout rlEmptyLayout = (RelativeLayout) rootView;

      return new LayoutDiscoverSeletonBannerBinding((RelativeLayout) rootView, banner,
          rlEmptyLayout);
    }
    // The numeric id is turned into its resource name so that the exception message names the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
