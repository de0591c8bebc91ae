/*
 * Wraps the fragment_me layout in a holder of final fields: a LinearLayout root with two
 * ImageViews, three LinearLayouts and a TextView. Both inflate overloads end in bind, which also
 * accepts a view tree inflated elsewhere. bind looks up six ids in turn and constructs the holder
 * only once all are present. The first absent id ends the search and is reported in the thrown
 * exception.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivPush;

  @NonNull
  public final LinearLayout llBlackList;

  @NonNull
  public final LinearLayout llSetting;

  /**
   * bind stores the findViewById result for this id in a LinearLayout variable, so a view of
   * another class with that id would throw ClassCastException there.
   */
  @NonNull
  public final LinearLayout rlUserInfo;

  @NonNull
  public final TextView tvNickname;

  private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeadImg,
      @NonNull ImageView ivPush, @NonNull LinearLayout llBlackList, @NonNull LinearLayout llSetting,
      @NonNull LinearLayout rlUserInfo, @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivPush = ivPush;
    this.llBlackList = llBlackList;
    this.llSetting = llSetting;
    this.rlUserInfo = rlUserInfo;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this call. When the flag is set, the root is added afterwards with
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The search order is iv_head_img, iv_push, ll_black_list, ll_setting, rl_user_info,
    // tv_nickname. With the first two present and ll_black_list missing, the exception names
    // ll_black_list even if later views are also absent.
    missingId: {
      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.iv_push;
      ImageView ivPush = rootView.findViewById(id);
      if (ivPush == null) {
        break missingId;
      }

      id = R.id.ll_black_list;
      LinearLayout llBlackList = rootView.findViewById(id);
      if (llBlackList == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = rootView.findViewById(id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.rl_user_info;
      LinearLayout rlUserInfo = rootView.findViewById(id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      // All six children were found, so the holder is built with the root cast to LinearLayout.
      return new FragmentMeBinding((LinearLayout) rootView, ivHeadImg, ivPush, llBlackList,
          llSetting, rlUserInfo, tvNickname);
    }
    // This line is reached only through a break, so id has always been assigned by then.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
