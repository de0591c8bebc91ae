/*
 * Binds the extra-options panel, whose entries for file, image and vcard are each a LinearLayout.
 * inflate creates the tree and passes it to bind. bind finds each entry by id, throws naming the
 * first one absent, and otherwise stores all of them with the root. The root doubles as
 * llPanelMore.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class LayoutPanelMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The type is LinearLayout, not Button, so only View and ViewGroup methods apply to it.
   */
  @NonNull
  public final LinearLayout btnFile;

  @NonNull
  public final LinearLayout llImg;

  @NonNull
  public final LinearLayout llPanelMore;

  @NonNull
  public final LinearLayout llVcard;

  /**
   * Only bind calls this, after all three entries have been found.
   */
  private LayoutPanelMoreBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnFile,
      @NonNull LinearLayout llImg, @NonNull LinearLayout llPanelMore,
      @NonNull LinearLayout llVcard) {
    this.rootView = rootView;
    this.btnFile = btnFile;
    this.llImg = llImg;
    this.llPanelMore = llPanelMore;
    this.llVcard = llVcard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPanelMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPanelMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent's layout params apply. Adding it below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_panel_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPanelMoreBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the missing entry.
    missingId: {
      id = R.id.btn_file;
      LinearLayout btnFile = rootView.findViewById(id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.ll_img;
      LinearLayout llImg = rootView.findViewById(id);
      if (llImg == null) {
        break missingId;
      }

      // The root is this panel, so it is cast rather than looked up. A root of another type throws
      // ClassCastException.
      LinearLayout llPanelMore = (LinearLayout) rootView;

      id = R.id.ll_vcard;
      LinearLayout llVcard = rootView.findViewById(id);
      if (llVcard == null) {
        break missingId;
      }

      return new LayoutPanelMoreBinding((LinearLayout) rootView, btnFile, llImg, llPanelMore,
          llVcard);
    }
    // Only a break reaches this line. For a failed ll_img lookup, the message ends in id/ll_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
