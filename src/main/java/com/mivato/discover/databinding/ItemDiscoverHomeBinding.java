/*
 * Binds item_discover_home: bind finds a banner, two RecyclerViews and a TextView under the root
 * by id and stores them in public fields, and both inflate overloads end in bind. Lookups run in
 * field order, and the first absent view aborts with a NullPointerException carrying its resource
 * name. The root itself must be a RelativeLayout.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;
import com.youth.banner.Banner;

/**
 * item_discover_home
 */
public final class ItemDiscoverHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the children it is not searched for, only cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Banner bannerView;

  @NonNull
  public final RecyclerView rcvArticle;

  @NonNull
  public final RecyclerView rcvButton;

  @NonNull
  public final TextView tvRecommendArticle;

  private ItemDiscoverHomeBinding(@NonNull RelativeLayout rootView, @NonNull Banner bannerView,
      @NonNull RecyclerView rcvArticle, @NonNull RecyclerView rcvButton,
      @NonNull TextView tvRecommendArticle) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.rcvArticle = rcvArticle;
    this.rcvButton = rcvButton;
    this.tvRecommendArticle = tvRecommendArticle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labelled block stands in for early returns: every null check breaks out of it, and only
    // a full set of views reaches the return inside.
    missingId: {
      id = R.id.banner_view;
      Banner bannerView = rootView.findViewById(id);
      if (bannerView == null) {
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

      // Checked last, so it is named in the error only when the three earlier views all exist.
      id = R.id.tv_recommend_article;
      TextView tvRecommendArticle = rootView.findViewById(id);
      if (tvRecommendArticle == null) {
        break missingId;
      }

      // The cast happens after all lookups, so a wrong root type surfaces as ClassCastException
      // only once every child has been found.
      return new ItemDiscoverHomeBinding((RelativeLayout) rootView, bannerView, rcvArticle,
          rcvButton, tvRecommendArticle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
