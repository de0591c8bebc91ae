/*
 * Binds item_discover_article_empty: inflate builds the layout, and bind looks up two
 * rounded-corner children by id, throwing a NullPointerException that names the first one absent.
 * The root ConstraintLayout is held twice, as the private root returned by getRoot and as
 * clArticle1.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.discover.R;

/**
 * item_discover_article_empty
 */
public final class ItemDiscoverArticleEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clArticle1;

  @NonNull
  public final RoundCornerLayout rcHead1;

  @NonNull
  public final RoundCornerLayout rcItem11;

  private ItemDiscoverArticleEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clArticle1, @NonNull RoundCornerLayout rcHead1,
      @NonNull RoundCornerLayout rcItem11) {
    this.rootView = rootView;
    this.clArticle1 = clArticle1;
    this.rcHead1 = rcHead1;
    this.rcItem11 = rcItem11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverArticleEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverArticleEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_discover_article_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverArticleEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is used as clArticle1 without any lookup, so a root that is not a
      // ConstraintLayout throws ClassCastException before any id is checked.
      ConstraintLayout clArticle1 = (ConstraintLayout) rootView;

      // rc_head_1 is checked before rc_item_1_1, so when both are missing the message names
      // rc_head_1.
      id = R.id.rc_head_1;
      RoundCornerLayout rcHead1 = rootView.findViewById(id);
      if (rcHead1 == null) {
        break missingId;
      }

      id = R.id.rc_item_1_1;
      RoundCornerLayout rcItem11 = rootView.findViewById(id);
      if (rcItem11 == null) {
        break missingId;
      }

      return new ItemDiscoverArticleEmptyBinding((ConstraintLayout) rootView, clArticle1, rcHead1,
          rcItem11);
    }
    // The message carries the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
