/*
 * Gives typed references into the activity_conn_guide layout: a next button, two images, two
 * LinearLayouts, a title bar and three text views under a LinearLayout root. inflate creates the
 * tree and passes the root to bind, which looks the nine views up by id in a fixed order. Only
 * when all are present does it build the binding through the private constructor. A missing id
 * makes bind throw with that id's resource name.
 */
package com.mivato.device.databinding;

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

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityConnGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView ivConfrim;

  @NonNull
  public final ImageView ivGuideImg;

  @NonNull
  public final LinearLayout llConfrim;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Typed as LinearLayout. The view found under tv_guide_detail is assigned to this type in bind,
   * so the layout must declare a LinearLayout there.
   */
  @NonNull
  public final LinearLayout tvGuideDetail;

  @NonNull
  public final TextView tvGuideMsgConfirm;

  @NonNull
  public final TextView tvGuideMsgDesc;

  @NonNull
  public final TextView tvGuideMsgError;

  /**
   * Reached only from bind once all nine lookups have returned non-null views.
   */
  private ActivityConnGuideBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull ImageView ivConfrim, @NonNull ImageView ivGuideImg,
      @NonNull LinearLayout llConfrim, @NonNull TitleBar titleBar,
      @NonNull LinearLayout tvGuideDetail, @NonNull TextView tvGuideMsgConfirm,
      @NonNull TextView tvGuideMsgDesc, @NonNull TextView tvGuideMsgError) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.ivConfrim = ivConfrim;
    this.ivGuideImg = ivGuideImg;
    this.llConfrim = llConfrim;
    this.titleBar = titleBar;
    this.tvGuideDetail = tvGuideDetail;
    this.tvGuideMsgConfirm = tvGuideMsgConfirm;
    this.tvGuideMsgDesc = tvGuideMsgDesc;
    this.tvGuideMsgError = tvGuideMsgError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, shapes the root's layout params. Attachment happens through
   * parent.addView, so attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static ActivityConnGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conn_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnGuideBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    // Lookups run from btn_next to tv_guide_msg_error; the first null breaks out with id left at
    // that lookup's value.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.iv_confrim;
      ImageView ivConfrim = rootView.findViewById(id);
      if (ivConfrim == null) {
        break missingId;
      }

      id = R.id.iv_guide_img;
      ImageView ivGuideImg = rootView.findViewById(id);
      if (ivGuideImg == null) {
        break missingId;
      }

      id = R.id.ll_confrim;
      LinearLayout llConfrim = rootView.findViewById(id);
      if (llConfrim == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast to LinearLayout happens at this assignment, so another view type under this id
      // throws ClassCastException rather than reaching the null check.
      id = R.id.tv_guide_detail;
      LinearLayout tvGuideDetail = rootView.findViewById(id);
      if (tvGuideDetail == null) {
        break missingId;
      }

      id = R.id.tv_guide_msg_confirm;
      TextView tvGuideMsgConfirm = rootView.findViewById(id);
      if (tvGuideMsgConfirm == null) {
        break missingId;
      }

      id = R.id.tv_guide_msg_desc;
      TextView tvGuideMsgDesc = rootView.findViewById(id);
      if (tvGuideMsgDesc == null) {
        break missingId;
      }

      id = R.id.tv_guide_msg_error;
      TextView tvGuideMsgError = rootView.findViewById(id);
      if (tvGuideMsgError == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast; getRoot returns it with that type.
      return new ActivityConnGuideBinding((LinearLayout) rootView, btnNext, ivConfrim, ivGuideImg,
          llConfrim, titleBar, tvGuideDetail, tvGuideMsgConfirm, tvGuideMsgDesc, tvGuideMsgError);
    }
    // For example, a missing tv_guide_msg_error yields a message ending in id/tv_guide_msg_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
