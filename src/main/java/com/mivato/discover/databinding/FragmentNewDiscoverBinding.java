/*
 * Binds the fragment_new_discover layout: inflate builds the view tree and hands its root to bind,
 * which finds each required child by id and stores it in a final public field. bind checks the app
 * bar, banner, collapsing toolbar, coordinator and article list in that order. It stops at the
 * first one absent and throws a NullPointerException naming that resource. The root must be a
 * SmartRefreshLayout, and it is kept twice: as the private root and as refreshLayout.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mivato.discover.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/** fragment_new_discover */
public final class FragmentNewDiscoverBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as refreshLayout.
   */
  @NonNull private final SmartRefreshLayout rootView;

  @NonNull public final AppBarLayout appbarLayout;

  @NonNull public final Banner bannerView;

  @NonNull public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull public final CoordinatorLayout coordinatorLayout;

  @NonNull public final RecyclerView rcvArticle;

  /**
   * Not looked up by id; bind assigns the root view itself here.
   */
  @NonNull public final SmartRefreshLayout refreshLayout;

  private FragmentNewDiscoverBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull Banner bannerView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView rcvArticle,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bannerView = bannerView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.rcvArticle = rcvArticle;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attachToParent is true, so the call returns the
    // inflated root rather than the parent, and bind always receives the right view.
    View root = inflater.inflate(R.layout.fragment_new_discover, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewDiscoverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so after a break id holds the resource of the view
    // that was missing. For example, if the banner is absent the block exits there and the message
    // names banner_view, even if later views are also missing.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.banner_view;
      Banner bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.rcv_article;
      RecyclerView rcvArticle = rootView.findViewById(id);
      if (rcvArticle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is any other type; no id is checked for it.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      return new FragmentNewDiscoverBinding((SmartRefreshLayout) rootView, appbarLayout, bannerView,
          collapsingToolbarLayout, coordinatorLayout, rcvArticle, refreshLayout);
    }
    // getResourceName turns the int id into its full resource name, so the exception message can
    // be read without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
