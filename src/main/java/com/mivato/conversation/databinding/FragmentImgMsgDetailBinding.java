/*
 * Binds the fragment_img_msg_detail layout: a BigImageView for the image, a ProgressBar for
 * loading and a RelativeLayout container, all under a RelativeLayout root. Both inflate overloads
 * create the tree and defer to bind, which looks up the three children in order and throws
 * NullPointerException naming the first one missing. On success the private constructor stores the
 * root and the children for callers to use.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.piasy.biv.view.BigImageView;
import com.mivato.conversation.R;

public final class FragmentImgMsgDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BigImageView ivImage;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlContainerImage;

  private FragmentImgMsgDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull BigImageView ivImage, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout rlContainerImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.pbLoading = pbLoading;
    this.rlContainerImage = rlContainerImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the result is a detached root.
   */
  @NonNull
  public static FragmentImgMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImgMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind gets the layout's own root; attaching by hand needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_img_msg_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImgMsgDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Order is image, progress bar, container. A layout missing both pb_loading and
    // rl_container_image reports pb_loading.
    missingId: {
      id = R.id.iv_image;
      BigImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rl_container_image;
      RelativeLayout rlContainerImage = rootView.findViewById(id);
      if (rlContainerImage == null) {
        break missingId;
      }

      // The RelativeLayout cast is reached only when all three views exist; another root type
      // throws ClassCastException here.
      return new FragmentImgMsgDetailBinding((RelativeLayout) rootView, ivImage, pbLoading,
          rlContainerImage);
    }
    // Turns the id left from the failed lookup into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
