/*
 * Binds the discover fragment's layout, whose root is a RefreshLayout wrapping a coordinator
 * layout. Inside are an app bar, a collapsing toolbar, a banner, a title area, and two recycler
 * views for buttons and articles. inflate creates the tree and passes it to bind, which looks up
 * ten children by id in order and throws a NullPointerException naming the first one missing. The
 * refreshLayout field is the root itself, so getRoot and refreshLayout return the same object.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mivato.common.widget.RefreshLayout;
import com.mivato.discover.R;
import com.youth.banner.Banner;

public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final RefreshLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final Banner bannerView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar discoverToolbar;

  @NonNull
  public final FrameLayout flTitle;

  /**
   * Typed as a plain View, so callers can rely only on View methods; the layout may use any view
   * class for this id.
   */
  @NonNull
  public final View llTitle;

  @NonNull
  public final RecyclerView rcvArticle;

  @NonNull
  public final RecyclerView rcvButton;

  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final TextView tvTitle;

  private FragmentDiscoverBinding(@NonNull RefreshLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull Banner bannerView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Toolbar discoverToolbar,
      @NonNull FrameLayout flTitle, @NonNull View llTitle, @NonNull RecyclerView rcvArticle,
      @NonNull RecyclerView rcvButton, @NonNull RefreshLayout refreshLayout,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bannerView = bannerView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.discoverToolbar = discoverToolbar;
    this.flTitle = flTitle;
    this.llTitle = llTitle;
    this.rcvArticle = rcvArticle;
    this.rcvButton = rcvButton;
    this.refreshLayout = refreshLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards means the binding always wraps the inflated root,
    // not the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A miss on any of the ten lookups breaks out here. For example, a missing banner_view stops
    // the search before collapsing_toolbar_layout is looked up.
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

      id = R.id.discover_toolbar;
      Toolbar discoverToolbar = rootView.findViewById(id);
      if (discoverToolbar == null) {
        break missingId;
      }

      id = R.id.fl_title;
      FrameLayout flTitle = rootView.findViewById(id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ll_title;
      View llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rcv_article;
      RecyclerView rcvArticle = rootView.findViewById(id);
      if (rcvArticle == null) {
        break missingId;
      }

      id = R.id.rcv_button;
      RecyclerView rcvButton = rootView.findViewById(id);
      if (rcvButton == null) {
        break missingId;
      }

      // No lookup is done for the refresh layout: the root itself is reused, and id is left
      // unchanged. If tv_title is then missing, the message names tv_title.
      RefreshLayout refreshLayout = (RefreshLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root and refreshLayout parameters both receive the same RefreshLayout. A layout with a
      // different root type makes these casts throw ClassCastException.
      return new FragmentDiscoverBinding((RefreshLayout) rootView, appbarLayout, bannerView,
          collapsingToolbarLayout, coordinatorLayout, discoverToolbar, flTitle, llTitle,
          rcvArticle, rcvButton, refreshLayout, tvTitle);
    }
    // Looks up the full resource name for the id left by the failed lookup, so the exception names
    // the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
