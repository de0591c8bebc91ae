/*
 * Builds or wraps the item_rcv_msg_to_msg_mini_program layout and holds its eleven child views,
 * five of them TextViews, as final typed fields. Each inflate overload produces the tree and
 * returns bind(root). bind runs eleven lookups in a fixed order and exits to a single throw at the
 * first one missing. Otherwise it calls the private constructor with every reference. A root that
 * is not a ConstraintLayout fails at the cast in bind.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class ItemRcvMsgToMsgMiniProgramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ImageView ivSmallIcon;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvName;

  /**
   * Bound from the id tv_name_2; the field and id spellings differ, so searching for one will not
   * find the other.
   */
  @NonNull
  public final TextView tvName2;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTime;

  /**
   * Twelve parameters, several of the same type; bind passes them in field order, so a misordered
   * pair of TextViews would compile and bind the wrong views.
   */
  private ItemRcvMsgToMsgMiniProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull ImageView ivSendMessageFailure,
      @NonNull ImageView ivSmallIcon, @NonNull LinearLayout llContent,
      @NonNull ProgressBar pbSending, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull TextView tvName, @NonNull TextView tvName2, @NonNull TextView tvNickname,
      @NonNull TextView tvText, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.ivSmallIcon = ivSmallIcon;
    this.llContent = llContent;
    this.pbSending = pbSending;
    this.rclHeadImg = rclHeadImg;
    this.tvName = tvName;
    this.tvName2 = tvName2;
    this.tvNickname = tvNickname;
    this.tvText = tvText;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as ConstraintLayout, the type the cast in bind guaranteed.
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgToMsgMiniProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved, so nothing is attached and no container shapes the layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgMiniProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from adding the root; the addView below does that only when
    // requested.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_mini_program, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgToMsgMiniProgramBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // The eleven checks share one exit: any break lands on the throw after this block. Only the
    // first missing id is reported, e.g. iv_head_img is checked before tv_text.
    missingId: {
      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.iv_send_message_failure;
      ImageView ivSendMessageFailure = rootView.findViewById(id);
      if (ivSendMessageFailure == null) {
        break missingId;
      }

      id = R.id.iv_small_icon;
      ImageView ivSmallIcon = rootView.findViewById(id);
      if (ivSmallIcon == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.pb_sending;
      ProgressBar pbSending = rootView.findViewById(id);
      if (pbSending == null) {
        break missingId;
      }

      id = R.id.rcl_head_img;
      RoundCornerLayout rclHeadImg = rootView.findViewById(id);
      if (rclHeadImg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_2;
      TextView tvName2 = rootView.findViewById(id);
      if (tvName2 == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // All eleven references are non-null here, matching the @NonNull fields.
      return new ItemRcvMsgToMsgMiniProgramBinding((ConstraintLayout) rootView, ivHeadImg,
          ivSendMessageFailure, ivSmallIcon, llContent, pbSending, rclHeadImg, tvName, tvName2,
          tvNickname, tvText, tvTime);
    }
    // Converts the last id assigned, the one whose lookup failed, into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
