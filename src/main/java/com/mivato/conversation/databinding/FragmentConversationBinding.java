/*
 * Binds the fragment_conversation layout under a LinearLayout root. It holds an app bar with a
 * collapsing toolbar, a title bar with search and more controls, a loading image, a
 * network-unavailable row and the conversation RecyclerView. Inflation always goes through bind,
 * which needs all ten children and throws naming the first one missing. The private constructor
 * only stores them, so every field is set once a binding exists.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mivato.conversation.R;

public final class FragmentConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id like every other child; none of these fields is taken from the root itself.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final FrameLayout flMore;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivSearch;

  /**
   * A row the caller can show or hide; the binding itself never changes its visibility.
   */
  @NonNull
  public final LinearLayout llNetworkUnavailable;

  @NonNull
  public final LinearLayout llTitleBar;

  @NonNull
  public final RecyclerView rcvConversation;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private, so instances only come from bind after all ten lookups have returned non-null views.
   */
  private FragmentConversationBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull FrameLayout flMore, @NonNull ImageView ivLoading, @NonNull ImageView ivMore,
      @NonNull ImageView ivSearch, @NonNull LinearLayout llNetworkUnavailable,
      @NonNull LinearLayout llTitleBar, @NonNull RecyclerView rcvConversation,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.flMore = flMore;
    this.ivLoading = ivLoading;
    this.ivMore = ivMore;
    this.ivSearch = ivSearch;
    this.llNetworkUnavailable = llNetworkUnavailable;
    this.llTitleBar = llTitleBar;
    this.rcvConversation = rcvConversation;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so that bind receives the layout's root. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each step overwrites id before its lookup. On a break, id names the failing view; for
    // example, a layout lacking only iv_more reports iv_more after the four earlier lookups
    // succeed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The app bar is checked before the toolbar, so if both are missing the error names
      // app_bar_layout.
      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.fl_more;
      FrameLayout flMore = rootView.findViewById(id);
      if (flMore == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_network_unavailable;
      LinearLayout llNetworkUnavailable = rootView.findViewById(id);
      if (llNetworkUnavailable == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      LinearLayout llTitleBar = rootView.findViewById(id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.rcv_conversation;
      RecyclerView rcvConversation = rootView.findViewById(id);
      if (rcvConversation == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup succeeds, so a wrong root type surfaces
      // as ClassCastException rather than the missing-view error.
      return new FragmentConversationBinding((LinearLayout) rootView, appBarLayout,
          collapsingToolbarLayout, flMore, ivLoading, ivMore, ivSearch, llNetworkUnavailable,
          llTitleBar, rcvConversation, tvSearch);
    }
    // Builds the message from the resource name of the id that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
