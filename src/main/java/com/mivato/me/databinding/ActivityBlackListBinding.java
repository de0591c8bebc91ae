/*
 * Binds the activity_black_list layout. inflate builds the tree, and bind finds its RecyclerView
 * and TitleBar by id, checking rv_black_list before title_bar. bind then returns a binding with
 * the LinearLayout root, or throws NullPointerException naming the first id not found.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityBlackListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBlackList;

  @NonNull
  public final TitleBar titleBar;

  private ActivityBlackListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBlackList, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.rvBlackList = rvBlackList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated root rather than parent;
    // attaching to a non-null parent happens next.
    View root = inflater.inflate(R.layout.activity_black_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlackListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup breaks out with id left at that view's id, and the lines after the block turn
    // it into a resource name.
    missingId: {
      id = R.id.rv_black_list;
      RecyclerView rvBlackList = rootView.findViewById(id);
      if (rvBlackList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout.
      return new ActivityBlackListBinding((LinearLayout) rootView, rvBlackList, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
