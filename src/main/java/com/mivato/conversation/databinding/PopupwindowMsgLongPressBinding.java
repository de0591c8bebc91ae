/*
 * Inflates the popupwindow_msg_long_press layout and holds thirteen of its views as final fields:
 * three ImageViews, eight LinearLayouts, one RoundCornerLayout and one TextView, beside the
 * FrameLayout root returned by getRoot. Both inflate overloads pass the new view to bind, which
 * finds each child by id in a fixed order and then calls the private constructor, so every field
 * of a built instance is non-null. The first id that cannot be found stops bind with a
 * NullPointerException carrying that id's resource name.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class PopupwindowMsgLongPressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDownTriangle;

  @NonNull
  public final ImageView ivSpeakerPlay;

  @NonNull
  public final ImageView ivUpTriangle;

  @NonNull
  public final LinearLayout llCopy;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llForward;

  @NonNull
  public final LinearLayout llRecall;

  @NonNull
  public final LinearLayout llReply;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llSpeakerPlay;

  /**
   * Found by id below the root like the other children, and held in a field separate from the root
   * that getRoot returns.
   */
  @NonNull
  public final RoundCornerLayout rlRoot;

  @NonNull
  public final TextView tvSpeakerPlay;

  /**
   * Takes thirteen child views plus the root, and the argument order matches both the field list
   * and the lookup order in bind.
   */
  private PopupwindowMsgLongPressBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivDownTriangle, @NonNull ImageView ivSpeakerPlay,
      @NonNull ImageView ivUpTriangle, @NonNull LinearLayout llCopy, @NonNull LinearLayout llDelete,
      @NonNull LinearLayout llForward, @NonNull LinearLayout llRecall,
      @NonNull LinearLayout llReply, @NonNull LinearLayout llSave, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llSpeakerPlay, @NonNull RoundCornerLayout rlRoot,
      @NonNull TextView tvSpeakerPlay) {
    this.rootView = rootView;
    this.ivDownTriangle = ivDownTriangle;
    this.ivSpeakerPlay = ivSpeakerPlay;
    this.ivUpTriangle = ivUpTriangle;
    this.llCopy = llCopy;
    this.llDelete = llDelete;
    this.llForward = llForward;
    this.llRecall = llRecall;
    this.llReply = llReply;
    this.llSave = llSave;
    this.llShare = llShare;
    this.llSpeakerPlay = llSpeakerPlay;
    this.rlRoot = rlRoot;
    this.tvSpeakerPlay = tvSpeakerPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowMsgLongPressBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowMsgLongPressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation here never attaches, so attaching is done by addView below; attachToParent true
    // requires a non-null parent for that call.
    View root = inflater.inflate(R.layout.popupwindow_msg_long_press, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowMsgLongPressBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      // Each lookup sets id before searching, so whichever lookup breaks leaves its own id for the
      // message after the block. For example, if only ll_recall is absent, the three image views
      // and ll_copy, ll_delete and ll_forward are found, and then the break carries
      // R.id.ll_recall.
      id = R.id.iv_down_triangle;
      ImageView ivDownTriangle = rootView.findViewById(id);
      if (ivDownTriangle == null) {
        break missingId;
      }

      id = R.id.iv_speaker_play;
      ImageView ivSpeakerPlay = rootView.findViewById(id);
      if (ivSpeakerPlay == null) {
        break missingId;
      }

      id = R.id.iv_up_triangle;
      ImageView ivUpTriangle = rootView.findViewById(id);
      if (ivUpTriangle == null) {
        break missingId;
      }

      id = R.id.ll_copy;
      LinearLayout llCopy = rootView.findViewById(id);
      if (llCopy == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = rootView.findViewById(id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_forward;
      LinearLayout llForward = rootView.findViewById(id);
      if (llForward == null) {
        break missingId;
      }

      id = R.id.ll_recall;
      LinearLayout llRecall = rootView.findViewById(id);
      if (llRecall == null) {
        break missingId;
      }

      id = R.id.ll_reply;
      LinearLayout llReply = rootView.findViewById(id);
      if (llReply == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = rootView.findViewById(id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = rootView.findViewById(id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_speaker_play;
      LinearLayout llSpeakerPlay = rootView.findViewById(id);
      if (llSpeakerPlay == null) {
        break missingId;
      }

      id = R.id.rl_root;
      RoundCornerLayout rlRoot = rootView.findViewById(id);
      if (rlRoot == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all thirteen views were found.
      id = R.id.tv_speaker_play;
      TextView tvSpeakerPlay = rootView.findViewById(id);
      if (tvSpeakerPlay == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout.
      return new PopupwindowMsgLongPressBinding((FrameLayout) rootView, ivDownTriangle, ivSpeakerPlay,
          ivUpTriangle, llCopy, llDelete, llForward, llRecall, llReply, llSave, llShare,
          llSpeakerPlay, rlRoot, tvSpeakerPlay);
    }
    // getResourceName gives the package, type and entry of the id, which identifies the missing
    // view in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
