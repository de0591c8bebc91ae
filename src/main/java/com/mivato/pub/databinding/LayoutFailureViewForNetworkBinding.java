/*
 * Binds the layout_failure_view_for_network layout, a LinearLayout root with a retry button, an
 * image and a text view, to typed fields. The inflate overloads create the tree and pass it to
 * bind, which resolves the three children by id in a fixed order. The first one missing stops the
 * lookup, and its resource name goes into a NullPointerException.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;

public final class LayoutFailureViewForNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ImageView ivFailureSrc;

  @NonNull
  public final TextView tvLoadingText;

  private LayoutFailureViewForNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRetry, @NonNull ImageView ivFailureSrc,
      @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.ivFailureSrc = ivFailureSrc;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFailureViewForNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, returning a detached root without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFailureViewForNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the root's layout params. addView below
    // attaches the root, and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.layout_failure_view_for_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFailureViewForNetworkBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    missingId: {
      // The button is looked up first, then the image, then the text. If only tv_loading_text is
      // absent, both earlier lookups pass and the message names tv_loading_text.
      id = R.id.btn_retry;
      Button btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.iv_failure_src;
      ImageView ivFailureSrc = rootView.findViewById(id);
      if (ivFailureSrc == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = rootView.findViewById(id);
      if (tvLoadingText == null) {
        break missingId;
      }

      return new LayoutFailureViewForNetworkBinding((LinearLayout) rootView, btnRetry, ivFailureSrc,
          tvLoadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
