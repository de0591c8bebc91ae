/*
 * Gives typed access to the fragment_debug layout, whose root is a NestedScrollView holding four
 * EditText fields and one Button. inflate creates the tree and forwards its root to bind. bind
 * finds each child by id in a fixed order. It either returns a holder with all five references or
 * throws a NullPointerException naming the missing one.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class FragmentDebugBinding implements ViewBinding {
  /**
   * Scrolling root, exposed by getRoot as its concrete type so callers need no cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnJump2Web;

  @NonNull
  public final EditText etAppId;

  @NonNull
  public final EditText etTargetId;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final EditText etUrl;

  private FragmentDebugBinding(@NonNull NestedScrollView rootView, @NonNull Button btnJump2Web,
      @NonNull EditText etAppId, @NonNull EditText etTargetId, @NonNull EditText etTitle,
      @NonNull EditText etUrl) {
    this.rootView = rootView;
    this.btnJump2Web = btnJump2Web;
    this.etAppId = etAppId;
    this.etTargetId = etTargetId;
    this.etTitle = etTitle;
    this.etUrl = etUrl;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with a null parent and no attaching, for when the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_debug, parent, false);
    // With a null parent this flag must stay false, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Five lookups run in order. If et_target_id is absent, btnJump2Web and etAppId have already
    // been found, but id now equals R.id.et_target_id, and that is the id the exception reports.
    missingId: {
      id = R.id.btn_jump_2_web;
      Button btnJump2Web = rootView.findViewById(id);
      if (btnJump2Web == null) {
        break missingId;
      }

      id = R.id.et_app_id;
      EditText etAppId = rootView.findViewById(id);
      if (etAppId == null) {
        break missingId;
      }

      id = R.id.et_target_id;
      EditText etTargetId = rootView.findViewById(id);
      if (etTargetId == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = rootView.findViewById(id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = rootView.findViewById(id);
      if (etUrl == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView makes this cast throw ClassCastException even when
      // all children were found.
      return new FragmentDebugBinding((NestedScrollView) rootView, btnJump2Web, etAppId,
          etTargetId, etTitle, etUrl);
    }
    // Converts the failing id to its resource name so the message shows a readable name rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
