/*
 * Binds the button bar layout: a LinearLayout root holding four DrawableTextView tabs, exposed as
 * final fields for chats, contacts, discover and me. inflate creates the views and passes the root
 * to bind. bind checks that all four ids are present, in order, and otherwise throws with the
 * resource name of the first missing id.
 */
package com.mivato.wutong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.wutong.R;

public final class WidgetButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView dtvTabChats;

  @NonNull
  public final DrawableTextView dtvTabContacts;

  @NonNull
  public final DrawableTextView dtvTabDiscover;

  @NonNull
  public final DrawableTextView dtvTabMe;

  private WidgetButtonBarBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableTextView dtvTabChats, @NonNull DrawableTextView dtvTabContacts,
      @NonNull DrawableTextView dtvTabDiscover, @NonNull DrawableTextView dtvTabMe) {
    this.rootView = rootView;
    this.dtvTabChats = dtvTabChats;
    this.dtvTabContacts = dtvTabContacts;
    this.dtvTabDiscover = dtvTabDiscover;
    this.dtvTabMe = dtvTabMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root is created without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand, so a null parent with attachToParent true
    // fails with NullPointerException.
    View root = inflater.inflate(R.layout.widget_button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetButtonBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each search, so the break leaves it on the absent view. For example, a
    // missing dtv_tab_contacts yields a message naming it, and dtv_tab_discover and dtv_tab_me go
    // unchecked.
    missingId: {
      id = R.id.dtv_tab_chats;
      DrawableTextView dtvTabChats = rootView.findViewById(id);
      if (dtvTabChats == null) {
        break missingId;
      }

      id = R.id.dtv_tab_contacts;
      DrawableTextView dtvTabContacts = rootView.findViewById(id);
      if (dtvTabContacts == null) {
        break missingId;
      }

      id = R.id.dtv_tab_discover;
      DrawableTextView dtvTabDiscover = rootView.findViewById(id);
      if (dtvTabDiscover == null) {
        break missingId;
      }

      id = R.id.dtv_tab_me;
      DrawableTextView dtvTabMe = rootView.findViewById(id);
      if (dtvTabMe == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new WidgetButtonBarBinding((LinearLayout) rootView, dtvTabChats, dtvTabContacts,
          dtvTabDiscover, dtvTabMe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
