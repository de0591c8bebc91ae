/*
 * Inflates or binds the item_rcv_msg_to_msg_vcard layout and hands out its root plus eleven typed
 * child views as final fields. The one-argument inflate delegates to the three-argument one, which
 * delegates to bind. Bind resolves each id in turn and constructs the binding only when all of
 * them are present. Otherwise it throws a NullPointerException that names the first id it could
 * not find.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class ItemRcvMsgToMsgVcardBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is exposed only through getRoot and is never replaced.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clVcard;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ImageView ivVcardHeadImg;

  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVcard;

  @NonNull
  public final TextView tvVcardNickname;

  /**
   * Declared as a plain View, so any widget carrying view_divider is accepted. Callers get only
   * View methods on it.
   */
  @NonNull
  public final View viewDivider;

  private ItemRcvMsgToMsgVcardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clVcard, @NonNull ImageView ivHeadImg,
      @NonNull ImageView ivSendMessageFailure, @NonNull ImageView ivVcardHeadImg,
      @NonNull ProgressBar pbSending, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull TextView tvNickname, @NonNull TextView tvTime, @NonNull TextView tvVcard,
      @NonNull TextView tvVcardNickname, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.clVcard = clVcard;
    this.ivHeadImg = ivHeadImg;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.ivVcardHeadImg = ivVcardHeadImg;
    this.pbSending = pbSending;
    this.rclHeadImg = rclHeadImg;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
    this.tvVcard = tvVcard;
    this.tvVcardNickname = tvVcardNickname;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgToMsgVcardBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is inflated without a parent, so it carries no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgVcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated row itself, which bind needs. The
    // parent, if any, still produces the row's layout parameters.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_vcard, parent, false);
    // A true flag with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgToMsgVcardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id naming the view that was not
      // found. The ids run in alphabetical order, from cl_vcard to view_divider.
      id = R.id.cl_vcard;
      ConstraintLayout clVcard = rootView.findViewById(id);
      if (clVcard == null) {
        break missingId;
      }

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

      id = R.id.iv_vcard_head_img;
      ImageView ivVcardHeadImg = rootView.findViewById(id);
      if (ivVcardHeadImg == null) {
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

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_vcard;
      TextView tvVcard = rootView.findViewById(id);
      if (tvVcard == null) {
        break missingId;
      }

      id = R.id.tv_vcard_nickname;
      TextView tvVcardNickname = rootView.findViewById(id);
      if (tvVcardNickname == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast only once every lookup has passed. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ItemRcvMsgToMsgVcardBinding((ConstraintLayout) rootView, clVcard, ivHeadImg,
          ivSendMessageFailure, ivVcardHeadImg, pbSending, rclHeadImg, tvNickname, tvTime, tvVcard,
          tvVcardNickname, viewDivider);
    }
    // For example, if every id up to tv_vcard is found but tv_vcard_nickname is missing,
    // getResourceName turns R.id.tv_vcard_nickname into its package:id/tv_vcard_nickname form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
