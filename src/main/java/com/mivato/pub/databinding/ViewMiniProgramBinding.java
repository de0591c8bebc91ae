/*
 * Gives typed access to the two views of the view_mini_program layout. inflate adds that layout's
 * views directly into the given parent and then binds against the parent, so the parent is what
 * getRoot returns. bind looks up the container FrameLayout and the JeeWebView by ID and throws if
 * either is missing.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;
import com.mivato.pub.webview.JeeWebView;

import java.util.Objects;

public final class ViewMiniProgramBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flMiniWebViewContainer;

  @NonNull
  public final JeeWebView wvMiniWebView;

  private ViewMiniProgramBinding(@NonNull View rootView,
      @NonNull FrameLayout flMiniWebViewContainer, @NonNull JeeWebView wvMiniWebView) {
    this.rootView = rootView;
    this.flMiniWebViewContainer = flMiniWebViewContainer;
    this.wvMiniWebView = wvMiniWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMiniProgramBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Passing parent as the root attaches the inflated views to it, which is why parent, not a new
    // view, is bound next.
    inflater.inflate(R.layout.view_mini_program, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMiniProgramBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id set to that view's ID before breaking out, so the exception
    // message names the first missing view.
    missingId: {
      id = R.id.fl_mini_web_view_container;
      FrameLayout flMiniWebViewContainer = rootView.findViewById(id);
      if (flMiniWebViewContainer == null) {
        break missingId;
      }

      id = R.id.wv_mini_web_view;
      JeeWebView wvMiniWebView = rootView.findViewById(id);
      if (wvMiniWebView == null) {
        break missingId;
      }

      return new ViewMiniProgramBinding(rootView, flMiniWebViewContainer, wvMiniWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
