/*
 * Collects the views of the activity_device_visiting_card layout into typed fields: an
 * AppBarLayout, a submit button, a CoordinatorLayout, four images, a RefreshLayout, a RecyclerView
 * and seven text views. inflate builds the tree and passes its root to bind. bind resolves the
 * sixteen ids one by one and stops at the first that is missing, throwing an exception that names
 * it. When all are found, bind calls the private constructor, the only place the final fields are
 * set. bind only looks views up and configures none of them, so adapters, listeners and text are
 * left to callers.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.mivato.common.widget.RefreshLayout;
import com.mivato.device.R;

public final class ActivityDeviceVisitingCardBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout. The CoordinatorLayout found beneath it is a different class,
   * so it can never be the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout ablFriendVisitingCardAppbar;

  @NonNull
  public final Button btnDeviceVisitingCardSubmit;

  @NonNull
  public final CoordinatorLayout clVisitingCardCoordinatorLayout;

  @NonNull
  public final ImageView ivDeviceVisitingCardBack;

  @NonNull
  public final ImageView ivDeviceVisitingCardHead;

  @NonNull
  public final ImageView ivDeviceVisitingCardSetting;

  @NonNull
  public final ImageView ivDeviceVisitingCardStar;

  @NonNull
  public final RefreshLayout rlVisitingCardRefresh;

  @NonNull
  public final RecyclerView rvDeviceVisitingCardList;

  @NonNull
  public final TextView tvDeviceVisitingCardAppEdit;

  @NonNull
  public final TextView tvDeviceVisitingCardBrand;

  @NonNull
  public final TextView tvDeviceVisitingCardControlPanel;

  @NonNull
  public final TextView tvDeviceVisitingCardName;

  @NonNull
  public final TextView tvDeviceVisitingCardState;

  @NonNull
  public final TextView tvDeviceVisitingCardTobState;

  @NonNull
  public final TextView tvDeviceVisitingCardTopName;

  /**
   * Parameters are positional and end with seven TextViews in a row, so callers must keep this
   * exact order. Swapping two of them would still compile but point fields at the wrong views.
   */
  private ActivityDeviceVisitingCardBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout ablFriendVisitingCardAppbar,
      @NonNull Button btnDeviceVisitingCardSubmit,
      @NonNull CoordinatorLayout clVisitingCardCoordinatorLayout,
      @NonNull ImageView ivDeviceVisitingCardBack, @NonNull ImageView ivDeviceVisitingCardHead,
      @NonNull ImageView ivDeviceVisitingCardSetting, @NonNull ImageView ivDeviceVisitingCardStar,
      @NonNull RefreshLayout rlVisitingCardRefresh, @NonNull RecyclerView rvDeviceVisitingCardList,
      @NonNull TextView tvDeviceVisitingCardAppEdit, @NonNull TextView tvDeviceVisitingCardBrand,
      @NonNull TextView tvDeviceVisitingCardControlPanel, @NonNull TextView tvDeviceVisitingCardName,
      @NonNull TextView tvDeviceVisitingCardState, @NonNull TextView tvDeviceVisitingCardTobState,
      @NonNull TextView tvDeviceVisitingCardTopName) {
    this.rootView = rootView;
    this.ablFriendVisitingCardAppbar = ablFriendVisitingCardAppbar;
    this.btnDeviceVisitingCardSubmit = btnDeviceVisitingCardSubmit;
    this.clVisitingCardCoordinatorLayout = clVisitingCardCoordinatorLayout;
    this.ivDeviceVisitingCardBack = ivDeviceVisitingCardBack;
    this.ivDeviceVisitingCardHead = ivDeviceVisitingCardHead;
    this.ivDeviceVisitingCardSetting = ivDeviceVisitingCardSetting;
    this.ivDeviceVisitingCardStar = ivDeviceVisitingCardStar;
    this.rlVisitingCardRefresh = rlVisitingCardRefresh;
    this.rvDeviceVisitingCardList = rvDeviceVisitingCardList;
    this.tvDeviceVisitingCardAppEdit = tvDeviceVisitingCardAppEdit;
    this.tvDeviceVisitingCardBrand = tvDeviceVisitingCardBrand;
    this.tvDeviceVisitingCardControlPanel = tvDeviceVisitingCardControlPanel;
    this.tvDeviceVisitingCardName = tvDeviceVisitingCardName;
    this.tvDeviceVisitingCardState = tvDeviceVisitingCardState;
    this.tvDeviceVisitingCardTobState = tvDeviceVisitingCardTobState;
    this.tvDeviceVisitingCardTopName = tvDeviceVisitingCardTopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root as passed to bind, not the CoordinatorLayout inside it.
    return rootView;
  }

  @NonNull
  public static ActivityDeviceVisitingCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceVisitingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout's root, which bind casts.
    // parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_device_visiting_card, parent, false);
    if (attachToParent) {
      // Attaching happens here instead, so a null parent is not allowed when attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceVisitingCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Sixteen lookups follow in field order, and a break leaves id on the first miss. If
    // rv_device_visiting_card_list and tv_device_visiting_card_top_name were both absent, the
    // message would name the list.
    missingId: {
      id = R.id.abl_friend_visiting_card_appbar;
      // The generic findViewById result is cast to AppBarLayout on assignment. A different class
      // under this id therefore throws ClassCastException rather than taking the missing-id path.
      AppBarLayout ablFriendVisitingCardAppbar = rootView.findViewById(id);
      if (ablFriendVisitingCardAppbar == null) {
        break missingId;
      }

      id = R.id.btn_device_visiting_card_submit;
      Button btnDeviceVisitingCardSubmit = rootView.findViewById(id);
      if (btnDeviceVisitingCardSubmit == null) {
        break missingId;
      }

      id = R.id.cl_visiting_card_coordinatorLayout;
      // The CoordinatorLayout is looked up under rootView like the others, so it may sit at any
      // depth below the root.
      CoordinatorLayout clVisitingCardCoordinatorLayout = rootView.findViewById(id);
      if (clVisitingCardCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.iv_device_visiting_card_back;
      ImageView ivDeviceVisitingCardBack = rootView.findViewById(id);
      if (ivDeviceVisitingCardBack == null) {
        break missingId;
      }

      id = R.id.iv_device_visiting_card_head;
      ImageView ivDeviceVisitingCardHead = rootView.findViewById(id);
      if (ivDeviceVisitingCardHead == null) {
        break missingId;
      }

      id = R.id.iv_device_visiting_card_setting;
      ImageView ivDeviceVisitingCardSetting = rootView.findViewById(id);
      if (ivDeviceVisitingCardSetting == null) {
        break missingId;
      }

      id = R.id.iv_device_visiting_card_star;
      ImageView ivDeviceVisitingCardStar = rootView.findViewById(id);
      if (ivDeviceVisitingCardStar == null) {
        break missingId;
      }

      id = R.id.rl_visiting_card_refresh;
      // bind only requires that the view with this id is a RefreshLayout.
      RefreshLayout rlVisitingCardRefresh = rootView.findViewById(id);
      if (rlVisitingCardRefresh == null) {
        break missingId;
      }

      id = R.id.rv_device_visiting_card_list;
      RecyclerView rvDeviceVisitingCardList = rootView.findViewById(id);
      if (rvDeviceVisitingCardList == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_app_edit;
      TextView tvDeviceVisitingCardAppEdit = rootView.findViewById(id);
      if (tvDeviceVisitingCardAppEdit == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_brand;
      TextView tvDeviceVisitingCardBrand = rootView.findViewById(id);
      if (tvDeviceVisitingCardBrand == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_control_panel;
      TextView tvDeviceVisitingCardControlPanel = rootView.findViewById(id);
      if (tvDeviceVisitingCardControlPanel == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_name;
      TextView tvDeviceVisitingCardName = rootView.findViewById(id);
      if (tvDeviceVisitingCardName == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_state;
      TextView tvDeviceVisitingCardState = rootView.findViewById(id);
      if (tvDeviceVisitingCardState == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_tob_state;
      TextView tvDeviceVisitingCardTobState = rootView.findViewById(id);
      if (tvDeviceVisitingCardTobState == null) {
        break missingId;
      }

      id = R.id.tv_device_visiting_card_top_name;
      TextView tvDeviceVisitingCardTopName = rootView.findViewById(id);
      if (tvDeviceVisitingCardTopName == null) {
        break missingId;
      }

      // Runs only when all sixteen views were found. The root must be a LinearLayout for the cast,
      // and the arguments must follow the constructor's order.
      return new ActivityDeviceVisitingCardBinding((LinearLayout) rootView,
          ablFriendVisitingCardAppbar, btnDeviceVisitingCardSubmit, clVisitingCardCoordinatorLayout,
          ivDeviceVisitingCardBack, ivDeviceVisitingCardHead, ivDeviceVisitingCardSetting,
          ivDeviceVisitingCardStar, rlVisitingCardRefresh, rvDeviceVisitingCardList,
          tvDeviceVisitingCardAppEdit, tvDeviceVisitingCardBrand, tvDeviceVisitingCardControlPanel,
          tvDeviceVisitingCardName, tvDeviceVisitingCardState, tvDeviceVisitingCardTobState,
          tvDeviceVisitingCardTopName);
    }
    // id names the view that was not found, expanded to its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the failure signal. Callers see it at inflate or bind time, and no
    // binding is ever built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
