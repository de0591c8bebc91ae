/*
 * Binds the notification_view layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which finds one progress bar and four text views by id before calling the private
 * constructor. getRoot returns the same root that bind received. A holder can therefore also be
 * made from an already inflated view by calling bind directly.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class NotificationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbNotification;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  private NotificationViewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbNotification, @NonNull TextView tvName, @NonNull TextView tvNotification,
      @NonNull TextView tvTime, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.pbNotification = pbNotification;
    this.tvName = tvName;
    this.tvNotification = tvNotification;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent; bind needs that root as its starting view.
    View root = inflater.inflate(R.layout.notification_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    // Each lookup searches the subtree under rootView. The first null stops the scan, so later ids
    // are not checked.
    missingId: {
      id = R.id.pb_notification;
      ProgressBar pbNotification = rootView.findViewById(id);
      if (pbNotification == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_notification;
      TextView tvNotification = rootView.findViewById(id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is some other type fails
      // here with ClassCastException.
      return new NotificationViewBinding((LinearLayout) rootView, pbNotification, tvName,
          tvNotification, tvTime, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
