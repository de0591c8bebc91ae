/*
 * Gives typed access to the views of the activity_feedback layout: two text inputs, two
 * LinearLayout containers, a photo RecyclerView, a ScrollView, a TitleBar and several text views.
 * inflate builds the tree and passes its root to bind. bind looks up thirteen required children by
 * id in a fixed order. It returns an unchangeable binding around the ConstraintLayout root, or
 * throws NullPointerException naming the first id it could not find.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it, narrowing the return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etContactTextEdit;

  @NonNull
  public final EditText etReportTextEdit;

  @NonNull
  public final LinearLayout llContactContainer;

  @NonNull
  public final LinearLayout llContentContainer;

  @NonNull
  public final RecyclerView rvReportPhotoList;

  @NonNull
  public final ScrollView svFeedback;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvContactDesc;

  @NonNull
  public final AppCompatTextView tvContentDesc;

  @NonNull
  public final AppCompatTextView tvImgSrcDesc;

  @NonNull
  public final AppCompatTextView tvReportPhotoNumber;

  @NonNull
  public final AppCompatTextView tvReportSubmit;

  /**
   * The field type follows the view class in the layout. If that XML tag changes, this type must
   * change too, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView tvReportTextNumber;

  /**
   * Private, so only bind creates instances, and only after every view was found.
   */
  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etContactTextEdit, @NonNull EditText etReportTextEdit,
      @NonNull LinearLayout llContactContainer, @NonNull LinearLayout llContentContainer,
      @NonNull RecyclerView rvReportPhotoList, @NonNull ScrollView svFeedback,
      @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvContactDesc,
      @NonNull AppCompatTextView tvContentDesc, @NonNull AppCompatTextView tvImgSrcDesc,
      @NonNull AppCompatTextView tvReportPhotoNumber, @NonNull AppCompatTextView tvReportSubmit,
      @NonNull TextView tvReportTextNumber) {
    this.rootView = rootView;
    this.etContactTextEdit = etContactTextEdit;
    this.etReportTextEdit = etReportTextEdit;
    this.llContactContainer = llContactContainer;
    this.llContentContainer = llContentContainer;
    this.rvReportPhotoList = rvReportPhotoList;
    this.svFeedback = svFeedback;
    this.titleBar = titleBar;
    this.tvContactDesc = tvContactDesc;
    this.tvContentDesc = tvContentDesc;
    this.tvImgSrcDesc = tvImgSrcDesc;
    this.tvReportPhotoNumber = tvReportPhotoNumber;
    this.tvReportSubmit = tvReportSubmit;
    this.tvReportTextNumber = tvReportTextNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root is neither attached nor given
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root rather than parent.
    // Passing parent still lets the inflater create layout params, and attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null result breaks out of this labeled block with id still holding the missing view's id,
    // so the return statement is never reached.
    missingId: {
      // Views are checked in this order, so when several are absent the error names the first
      // reached, starting with et_contact_text_edit.
      id = R.id.et_contact_text_edit;
      EditText etContactTextEdit = rootView.findViewById(id);
      if (etContactTextEdit == null) {
        break missingId;
      }

      id = R.id.et_report_text_edit;
      EditText etReportTextEdit = rootView.findViewById(id);
      if (etReportTextEdit == null) {
        break missingId;
      }

      id = R.id.ll_contact_container;
      LinearLayout llContactContainer = rootView.findViewById(id);
      if (llContactContainer == null) {
        break missingId;
      }

      id = R.id.ll_content_container;
      LinearLayout llContentContainer = rootView.findViewById(id);
      if (llContentContainer == null) {
        break missingId;
      }

      id = R.id.rv_report_photo_list;
      RecyclerView rvReportPhotoList = rootView.findViewById(id);
      if (rvReportPhotoList == null) {
        break missingId;
      }

      id = R.id.sv_feedback;
      ScrollView svFeedback = rootView.findViewById(id);
      if (svFeedback == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_contact_desc;
      AppCompatTextView tvContactDesc = rootView.findViewById(id);
      if (tvContactDesc == null) {
        break missingId;
      }

      id = R.id.tv_content_desc;
      AppCompatTextView tvContentDesc = rootView.findViewById(id);
      if (tvContentDesc == null) {
        break missingId;
      }

      id = R.id.tv_img_src_desc;
      AppCompatTextView tvImgSrcDesc = rootView.findViewById(id);
      if (tvImgSrcDesc == null) {
        break missingId;
      }

      id = R.id.tv_report_photo_number;
      AppCompatTextView tvReportPhotoNumber = rootView.findViewById(id);
      if (tvReportPhotoNumber == null) {
        break missingId;
      }

      id = R.id.tv_report_submit;
      AppCompatTextView tvReportSubmit = rootView.findViewById(id);
      if (tvReportSubmit == null) {
        break missingId;
      }

      id = R.id.tv_report_text_number;
      TextView tvReportTextNumber = rootView.findViewById(id);
      if (tvReportTextNumber == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast requires the root view to be a
      // ConstraintLayout, otherwise ClassCastException is thrown.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, etContactTextEdit,
          etReportTextEdit, llContactContainer, llContentContainer, rvReportPhotoList, svFeedback,
          titleBar, tvContactDesc, tvContentDesc, tvImgSrcDesc, tvReportPhotoNumber, tvReportSubmit,
          tvReportTextNumber);
    }
    // Turns the numeric id into its full resource name, for example "com.mivato.me:id/title_bar",
    // so the error shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view as a NullPointerException, so callers catching by type must use
    // that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
