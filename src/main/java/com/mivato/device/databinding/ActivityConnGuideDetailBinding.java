/*
 * Binds the activity_conn_guide_detail layout to typed view fields. Both inflate overloads build
 * the view tree from that layout and pass its root to bind. bind finds two images, a TitleBar and
 * a text view under that root and wraps them together with the root. Instances come only from
 * bind, and every field is final, so a binding's references never change once made.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityConnGuideDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGuideDetailFirstImg;

  @NonNull
  public final ImageView ivGuideDetailSecondImg;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvGuideDetailDesc;

  private ActivityConnGuideDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGuideDetailFirstImg, @NonNull ImageView ivGuideDetailSecondImg,
      @NonNull TitleBar titleBar, @NonNull TextView tvGuideDetailDesc) {
    this.rootView = rootView;
    this.ivGuideDetailFirstImg = ivGuideDetailFirstImg;
    this.ivGuideDetailSecondImg = ivGuideDetailSecondImg;
    this.titleBar = titleBar;
    this.tvGuideDetailDesc = tvGuideDetailDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnGuideDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnGuideDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind needs,
    // rather than parent. parent is still passed so the root gets layout params suited to that
    // container.
    View root = inflater.inflate(R.layout.activity_conn_guide_detail, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so parent must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnGuideDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break leaves id on the first view not found. Because the lookups run in this order, if
    // title_bar and tv_guide_detail_desc were both absent, the message would name title_bar.
    missingId: {
      id = R.id.iv_guide_detail_first_img;
      ImageView ivGuideDetailFirstImg = rootView.findViewById(id);
      if (ivGuideDetailFirstImg == null) {
        break missingId;
      }

      id = R.id.iv_guide_detail_second_img;
      ImageView ivGuideDetailSecondImg = rootView.findViewById(id);
      if (ivGuideDetailSecondImg == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_guide_detail_desc;
      TextView tvGuideDetailDesc = rootView.findViewById(id);
      if (tvGuideDetailDesc == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast needs the root itself to be a
      // LinearLayout, or a ClassCastException replaces the missing-view error.
      return new ActivityConnGuideDetailBinding((LinearLayout) rootView, ivGuideDetailFirstImg,
          ivGuideDetailSecondImg, titleBar, tvGuideDetailDesc);
    }
    // getResourceName expands the numeric id to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
