/*
 * Binds the activity_task_time_set layout, exposing its title bar, one text view and three
 * WheelView instances alongside the ConstraintLayout root. Inflation goes through inflate, which
 * calls bind; bind resolves each id in turn and builds an instance only when all five are present,
 * and otherwise throws with the name of the first one missing.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;
import com.zyyoona7.wheel.WheelView;

public final class ActivityTaskTimeSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBar tbTaskTimeTitle;

  @NonNull
  public final AppCompatTextView tvSecondDesc;

  /**
   * bind looks up the three wheels in the order day, month, year, so a missing day wheel is
   * reported before a missing month or year wheel.
   */
  @NonNull
  public final WheelView wvTaskTimeDay;

  @NonNull
  public final WheelView wvTaskTimeMonth;

  @NonNull
  public final WheelView wvTaskTimeYear;

  private ActivityTaskTimeSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBar tbTaskTimeTitle, @NonNull AppCompatTextView tvSecondDesc,
      @NonNull WheelView wvTaskTimeDay, @NonNull WheelView wvTaskTimeMonth,
      @NonNull WheelView wvTaskTimeYear) {
    this.rootView = rootView;
    this.tbTaskTimeTitle = tbTaskTimeTitle;
    this.tvSecondDesc = tvSecondDesc;
    this.wvTaskTimeDay = wvTaskTimeDay;
    this.wvTaskTimeMonth = wvTaskTimeMonth;
    this.wvTaskTimeYear = wvTaskTimeYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskTimeSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskTimeSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the layout root itself is returned and passed to bind.
    View root = inflater.inflate(R.layout.activity_task_time_set, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskTimeSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If wv_task_time_month and wv_task_time_year are both missing, id is R.id.wv_task_time_month
    // at the break, so only that name appears in the error.
    missingId: {
      id = R.id.tb_task_time_title;
      TitleBar tbTaskTimeTitle = rootView.findViewById(id);
      if (tbTaskTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_second_desc;
      AppCompatTextView tvSecondDesc = rootView.findViewById(id);
      if (tvSecondDesc == null) {
        break missingId;
      }

      id = R.id.wv_task_time_day;
      WheelView wvTaskTimeDay = rootView.findViewById(id);
      if (wvTaskTimeDay == null) {
        break missingId;
      }

      id = R.id.wv_task_time_month;
      WheelView wvTaskTimeMonth = rootView.findViewById(id);
      if (wvTaskTimeMonth == null) {
        break missingId;
      }

      id = R.id.wv_task_time_year;
      WheelView wvTaskTimeYear = rootView.findViewById(id);
      if (wvTaskTimeYear == null) {
        break missingId;
      }

      // Because the root is cast last, a root that contains all five ids but is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ActivityTaskTimeSetBinding((ConstraintLayout) rootView, tbTaskTimeTitle,
          tvSecondDesc, wvTaskTimeDay, wvTaskTimeMonth, wvTaskTimeYear);
    }
    // getResourceName turns the captured id into the readable resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
