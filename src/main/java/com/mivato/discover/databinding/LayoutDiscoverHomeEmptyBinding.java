/*
 * Binds layout_discover_home_empty: bind finds a banner placeholder, a button container, a rounded
 * text block and four plain views by id under a RelativeLayout root, then builds the binding. Both
 * inflate overloads go through bind. The root is stored twice, as the value of getRoot and as
 * rlEmptyLayout. The first missing id stops bind with a NullPointerException naming it.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.discover.R;

/**
 * layout_discover_home_empty
 */
public final class LayoutDiscoverHomeEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id passes the lookup.
   */
  @NonNull
  public final View banner;

  @NonNull
  public final ConstraintLayout clHomeButton;

  @NonNull
  public final RoundCornerLayout rcArticleText;

  /**
   * Same object as rootView; bind takes it from the root, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout rlEmptyLayout;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  private LayoutDiscoverHomeEmptyBinding(@NonNull RelativeLayout rootView, @NonNull View banner,
      @NonNull ConstraintLayout clHomeButton, @NonNull RoundCornerLayout rcArticleText,
      @NonNull RelativeLayout rlEmptyLayout, @NonNull View view1, @NonNull View view2,
      @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.banner = banner;
    this.clHomeButton = clHomeButton;
    this.rcArticleText = rcArticleText;
    this.rlEmptyLayout = rlEmptyLayout;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDiscoverHomeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDiscoverHomeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; the root is added to it below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_discover_home_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDiscoverHomeEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run banner, cl_home_button, rc_article_text, then view1 to view4. For example, if
    // view2 and view4 are both missing, the message names view2.
    missingId: {
      id = R.id.banner;
      View banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.cl_home_button;
      ConstraintLayout clHomeButton = rootView.findViewById(id);
      if (clHomeButton == null) {
        break missingId;
      }

      id = R.id.rc_article_text;
      RoundCornerLayout rcArticleText = rootView.findViewById(id);
      if (rcArticleText == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only after the first three children were found. A missing earlier child
      // is reported first.
      RelativeLayout rlEmptyLayout = (RelativeLayout) rootView;

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      return new LayoutDiscoverHomeEmptyBinding((RelativeLayout) rootView, banner, clHomeButton,
          rcArticleText, rlEmptyLayout, view1, view2, view3, view4);
    }
    // id still holds the failed lookup's resource, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
