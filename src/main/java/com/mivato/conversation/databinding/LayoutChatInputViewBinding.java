/*
 * Binds the chat input layout: a send button, a text field, icon buttons, a command list and a
 * bottom panel, plus three included sub-layouts exposed as their own bindings for faces, the extra
 * panel and voice. Either inflate overload creates the tree and passes it to bind. bind walks the
 * ids in a fixed order, hands each included root to that layout's own bind, and throws at the
 * first view it cannot find. All fields are final and set once, so a binding keeps the views of
 * one inflated tree.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class LayoutChatInputViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout flBottomPanel;

  @NonNull
  public final ImageView ivCmdExpand;

  @NonNull
  public final ImageView ivCmdSetting;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivVoice;

  /**
   * This is a nested binding built from the view found under layout_face, so its inner views are
   * reached as layoutFace.vpFace, layoutFace.tlFaceType and so on.
   */
  @NonNull
  public final LayoutFaceBinding layoutFace;

  @NonNull
  public final LayoutPanelMoreBinding layoutMore;

  @NonNull
  public final LayoutVoiceBinding layoutVoice;

  @NonNull
  public final LinearLayout llCmdFun;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final RecyclerView rcvCmd;

  @NonNull
  public final RelativeLayout rlCmd;

  /**
   * Only bind calls this, after all fifteen lookups have succeeded.
   */
  private LayoutChatInputViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend,
      @NonNull EditText etContent, @NonNull FrameLayout flBottomPanel,
      @NonNull ImageView ivCmdExpand, @NonNull ImageView ivCmdSetting, @NonNull ImageView ivEmoji,
      @NonNull ImageView ivMore, @NonNull ImageView ivVoice, @NonNull LayoutFaceBinding layoutFace,
      @NonNull LayoutPanelMoreBinding layoutMore, @NonNull LayoutVoiceBinding layoutVoice,
      @NonNull LinearLayout llCmdFun, @NonNull LinearLayout llInput,
      @NonNull RecyclerView rcvCmd, @NonNull RelativeLayout rlCmd) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etContent = etContent;
    this.flBottomPanel = flBottomPanel;
    this.ivCmdExpand = ivCmdExpand;
    this.ivCmdSetting = ivCmdSetting;
    this.ivEmoji = ivEmoji;
    this.ivMore = ivMore;
    this.ivVoice = ivVoice;
    this.layoutFace = layoutFace;
    this.layoutMore = layoutMore;
    this.layoutVoice = layoutVoice;
    this.llCmdFun = llCmdFun;
    this.llInput = llInput;
    this.rcvCmd = rcvCmd;
    this.rlCmd = rlCmd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached so the parent's layout params still apply. The view is added
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_chat_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatInputViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the lookup that returned null.
    missingId: {
      id = R.id.btn_send;
      Button btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.fl_bottom_panel;
      FrameLayout flBottomPanel = rootView.findViewById(id);
      if (flBottomPanel == null) {
        break missingId;
      }

      id = R.id.iv_cmd_expand;
      ImageView ivCmdExpand = rootView.findViewById(id);
      if (ivCmdExpand == null) {
        break missingId;
      }

      id = R.id.iv_cmd_setting;
      ImageView ivCmdSetting = rootView.findViewById(id);
      if (ivCmdSetting == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = rootView.findViewById(id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.layout_face;
      // The view is found as a plain View because LayoutFaceBinding.bind checks it. That method
      // casts it to LinearLayout and throws for its own missing ids before any lookup after this
      // one runs.
      View layoutFace = rootView.findViewById(id);
      if (layoutFace == null) {
        break missingId;
      }
      LayoutFaceBinding binding_layoutFace = LayoutFaceBinding.bind(layoutFace);

      id = R.id.layout_more;
      // LayoutPanelMoreBinding.bind also casts this root to LinearLayout, and it checks btn_file,
      // ll_img and ll_vcard beneath it.
      View layoutMore = rootView.findViewById(id);
      if (layoutMore == null) {
        break missingId;
      }
      LayoutPanelMoreBinding binding_layoutMore = LayoutPanelMoreBinding.bind(layoutMore);

      id = R.id.layout_voice;
      // LayoutVoiceBinding.bind casts this root to ConstraintLayout, so the included layout must
      // keep that root type.
      View layoutVoice = rootView.findViewById(id);
      if (layoutVoice == null) {
        break missingId;
      }
      LayoutVoiceBinding binding_layoutVoice = LayoutVoiceBinding.bind(layoutVoice);

      id = R.id.ll_cmd_fun;
      LinearLayout llCmdFun = rootView.findViewById(id);
      if (llCmdFun == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = rootView.findViewById(id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.rcv_cmd;
      RecyclerView rcvCmd = rootView.findViewById(id);
      if (rcvCmd == null) {
        break missingId;
      }

      id = R.id.rl_cmd;
      RelativeLayout rlCmd = rootView.findViewById(id);
      if (rlCmd == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutChatInputViewBinding((LinearLayout) rootView, btnSend, etContent,
          flBottomPanel, ivCmdExpand, ivCmdSetting, ivEmoji, ivMore, ivVoice, binding_layoutFace,
          binding_layoutMore, binding_layoutVoice, llCmdFun, llInput, rcvCmd, rlCmd);
    }
    // Only a break reaches this line. A failed send button lookup, for example, produces a message
    // ending in id/btn_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
