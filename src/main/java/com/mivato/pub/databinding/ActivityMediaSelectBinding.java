/*
 * Binds the activity_media_select layout, a LinearLayout root. It holds a folder container and
 * folder list, the media list, back and switch icons, a switch container, an operation row and
 * four text views. inflate() produces the view tree, and bind() resolves the eleven children by id
 * in alphabetical order, failing on the first absent one. So every public field of a returned
 * binding is non-null, and callers read views through these fields rather than repeating
 * findViewById calls.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;

public final class ActivityMediaSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.fl_media_selector_folder_container, the first id that bind() checks.
   */
  @NonNull
  public final FrameLayout flMediaSelectorFolderContainer;

  @NonNull
  public final ImageView ivMediaSelectorBack;

  @NonNull
  public final ImageView ivMediaSelectorSwitchImg;

  @NonNull
  public final LinearLayout llMediaSelectorOperation;

  @NonNull
  public final LinearLayout llMediaSelectorSwitchContainer;

  /**
   * rvMediaSelectorFolderList and rvMediaSelectorList come from separate lookups, and the folder
   * list id is checked first.
   */
  @NonNull
  public final RecyclerView rvMediaSelectorFolderList;

  @NonNull
  public final RecyclerView rvMediaSelectorList;

  /**
   * The four TextViews are resolved last, in this order: original, preview, submit, switch text.
   */
  @NonNull
  public final TextView tvMediaSelectorOriginal;

  @NonNull
  public final TextView tvMediaSelectorPreview;

  @NonNull
  public final TextView tvMediaSelectorSubmit;

  @NonNull
  public final TextView tvMediaSelectorSwitchText;

  private ActivityMediaSelectBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMediaSelectorFolderContainer, @NonNull ImageView ivMediaSelectorBack,
      @NonNull ImageView ivMediaSelectorSwitchImg, @NonNull LinearLayout llMediaSelectorOperation,
      @NonNull LinearLayout llMediaSelectorSwitchContainer,
      @NonNull RecyclerView rvMediaSelectorFolderList, @NonNull RecyclerView rvMediaSelectorList,
      @NonNull TextView tvMediaSelectorOriginal, @NonNull TextView tvMediaSelectorPreview,
      @NonNull TextView tvMediaSelectorSubmit, @NonNull TextView tvMediaSelectorSwitchText) {
    this.rootView = rootView;
    this.flMediaSelectorFolderContainer = flMediaSelectorFolderContainer;
    this.ivMediaSelectorBack = ivMediaSelectorBack;
    this.ivMediaSelectorSwitchImg = ivMediaSelectorSwitchImg;
    this.llMediaSelectorOperation = llMediaSelectorOperation;
    this.llMediaSelectorSwitchContainer = llMediaSelectorSwitchContainer;
    this.rvMediaSelectorFolderList = rvMediaSelectorFolderList;
    this.rvMediaSelectorList = rvMediaSelectorList;
    this.tvMediaSelectorOriginal = tvMediaSelectorOriginal;
    this.tvMediaSelectorPreview = tvMediaSelectorPreview;
    this.tvMediaSelectorSubmit = tvMediaSelectorSubmit;
    this.tvMediaSelectorSwitchText = tvMediaSelectorSwitchText;
  }

  /**
   * Returns the LinearLayout passed to bind(), the same object as the inflated root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached view tree, with no parent and no attachment.
   */
  @NonNull
  public static ActivityMediaSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params. Attachment happens afterwards through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_media_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before the lookup. For example, if the first seven views are found
    // but tv_media_selector_original is missing, id is R.id.tv_media_selector_original when the
    // break leaves the block, and preview, submit and switch text are never searched.
    missingId: {
      id = R.id.fl_media_selector_folder_container;
      // findViewById searches rootView and all of its descendants, so a view with this id anywhere
      // in the tree satisfies the lookup.
      FrameLayout flMediaSelectorFolderContainer = rootView.findViewById(id);
      if (flMediaSelectorFolderContainer == null) {
        break missingId;
      }

      id = R.id.iv_media_selector_back;
      ImageView ivMediaSelectorBack = rootView.findViewById(id);
      if (ivMediaSelectorBack == null) {
        break missingId;
      }

      id = R.id.iv_media_selector_switch_img;
      ImageView ivMediaSelectorSwitchImg = rootView.findViewById(id);
      if (ivMediaSelectorSwitchImg == null) {
        break missingId;
      }

      id = R.id.ll_media_selector_operation;
      LinearLayout llMediaSelectorOperation = rootView.findViewById(id);
      if (llMediaSelectorOperation == null) {
        break missingId;
      }

      id = R.id.ll_media_selector_switch_container;
      LinearLayout llMediaSelectorSwitchContainer = rootView.findViewById(id);
      if (llMediaSelectorSwitchContainer == null) {
        break missingId;
      }

      id = R.id.rv_media_selector_folder_list;
      RecyclerView rvMediaSelectorFolderList = rootView.findViewById(id);
      if (rvMediaSelectorFolderList == null) {
        break missingId;
      }

      id = R.id.rv_media_selector_list;
      RecyclerView rvMediaSelectorList = rootView.findViewById(id);
      if (rvMediaSelectorList == null) {
        break missingId;
      }

      id = R.id.tv_media_selector_original;
      TextView tvMediaSelectorOriginal = rootView.findViewById(id);
      if (tvMediaSelectorOriginal == null) {
        break missingId;
      }

      id = R.id.tv_media_selector_preview;
      TextView tvMediaSelectorPreview = rootView.findViewById(id);
      if (tvMediaSelectorPreview == null) {
        break missingId;
      }

      id = R.id.tv_media_selector_submit;
      TextView tvMediaSelectorSubmit = rootView.findViewById(id);
      if (tvMediaSelectorSubmit == null) {
        break missingId;
      }

      id = R.id.tv_media_selector_switch_text;
      TextView tvMediaSelectorSwitchText = rootView.findViewById(id);
      if (tvMediaSelectorSwitchText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast of the root to LinearLayout
      // throws ClassCastException if the layout's root is another type.
      return new ActivityMediaSelectBinding((LinearLayout) rootView, flMediaSelectorFolderContainer,
          ivMediaSelectorBack, ivMediaSelectorSwitchImg, llMediaSelectorOperation,
          llMediaSelectorSwitchContainer, rvMediaSelectorFolderList, rvMediaSelectorList,
          tvMediaSelectorOriginal, tvMediaSelectorPreview, tvMediaSelectorSubmit,
          tvMediaSelectorSwitchText);
    }
    // getResourceName maps the failed numeric id back to its name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
