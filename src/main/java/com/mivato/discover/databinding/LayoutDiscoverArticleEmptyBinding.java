/*
 * Binds layout_discover_article_empty, which exposes only its LinearLayout root and no child
 * views. With no ids to look up, bind only checks for null and casts.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;

import java.util.Objects;

/**
 * layout_discover_article_empty
 */
public final class LayoutDiscoverArticleEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutDiscoverArticleEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDiscoverArticleEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDiscoverArticleEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_discover_article_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDiscoverArticleEmptyBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView", instead of
    // an unnamed failure at the cast.
    Objects.requireNonNull(rootView, "rootView");

    // A root of another class throws ClassCastException; there is nothing else to validate.
    return new LayoutDiscoverArticleEmptyBinding((LinearLayout) rootView);
  }
}
