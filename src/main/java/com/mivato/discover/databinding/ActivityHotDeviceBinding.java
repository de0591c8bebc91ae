/*
 * Binds the hot device screen's layout to typed fields: a LinearLayout root holding a recycler
 * view, a refresh layout and a title bar. inflate builds the tree and passes it to bind, which
 * finds each of the three children by id and throws a NullPointerException naming the first one
 * missing. getRoot returns the same LinearLayout for the caller to show.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RefreshLayout;
import com.mivato.discover.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityHotDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvDevice;

  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final TitleBar titleBar;

  private ActivityHotDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcvDevice, @NonNull RefreshLayout refreshLayout,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.rcvDevice = rcvDevice;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHotDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHotDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view afterwards, so the returned binding always wraps the
    // inflated root. parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_hot_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHotDeviceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Checks run as rcv_device, then refresh_layout, then title_bar. If refresh_layout is missing,
    // title_bar is never looked up and refresh_layout is the name reported.
    missingId: {
      id = R.id.rcv_device;
      RecyclerView rcvDevice = rootView.findViewById(id);
      if (rcvDevice == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new ActivityHotDeviceBinding((LinearLayout) rootView, rcvDevice, refreshLayout,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
