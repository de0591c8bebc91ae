/*
 * Binds the main activity layout: a LinearLayout root holding four DrawableTextView tabs and a
 * ViewPager, each exposed as a final field. inflate builds the view tree and hands it to bind.
 * bind looks up every required child by id and either returns a binding or throws, naming the
 * first missing id. Instances come only from bind, since the constructor is private.
 */
package com.mivato.wutong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.wutong.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView dtvContacts;

  @NonNull
  public final DrawableTextView dtvConversation;

  @NonNull
  public final DrawableTextView dtvDiscover;

  @NonNull
  public final DrawableTextView dtvMe;

  @NonNull
  public final ViewPager vpMainContainer;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull DrawableTextView dtvContacts,
      @NonNull DrawableTextView dtvConversation, @NonNull DrawableTextView dtvDiscover,
      @NonNull DrawableTextView dtvMe, @NonNull ViewPager vpMainContainer) {
    this.rootView = rootView;
    this.dtvContacts = dtvContacts;
    this.dtvConversation = dtvConversation;
    this.dtvDiscover = dtvDiscover;
    this.dtvMe = dtvMe;
    this.vpMainContainer = vpMainContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so on a break id still holds the missing one. For
    // example, if dtv_discover is absent, the message names that id and the last two views are
    // never searched.
    missingId: {
      id = R.id.dtv_contacts;
      DrawableTextView dtvContacts = rootView.findViewById(id);
      if (dtvContacts == null) {
        break missingId;
      }

      id = R.id.dtv_conversation;
      DrawableTextView dtvConversation = rootView.findViewById(id);
      if (dtvConversation == null) {
        break missingId;
      }

      id = R.id.dtv_discover;
      DrawableTextView dtvDiscover = rootView.findViewById(id);
      if (dtvDiscover == null) {
        break missingId;
      }

      id = R.id.dtv_me;
      DrawableTextView dtvMe = rootView.findViewById(id);
      if (dtvMe == null) {
        break missingId;
      }

      id = R.id.vp_main_container;
      ViewPager vpMainContainer = rootView.findViewById(id);
      if (vpMainContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, dtvContacts, dtvConversation,
          dtvDiscover, dtvMe, vpMainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
