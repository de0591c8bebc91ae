/*
 * Gives typed access to the views of the activity_about layout. inflate creates the view tree and
 * passes its root to bind. bind finds thirteen required child views by id. It then either returns
 * a binding holding them all plus the root, or throws, naming the first view it could not find.
 * The binding never changes after construction: callers read its public final fields, and getRoot
 * returns the layout's top ConstraintLayout.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, which narrows the ViewBinding return type
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCheckVersion;

  @NonNull
  public final ConstraintLayout clPrivacyPolicy;

  @NonNull
  public final ConstraintLayout clUserAgreement;

  @NonNull
  public final AppCompatImageView ivAppIcon;

  @NonNull
  public final AppCompatImageView ivCheckVersion;

  @NonNull
  public final AppCompatImageView ivPrivacyPolicy;

  @NonNull
  public final AppCompatImageView ivUserAgreement;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvAppVersion;

  @NonNull
  public final AppCompatTextView tvCheckVersion;

  @NonNull
  public final AppCompatTextView tvCopyright;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvUserAgreement;

  /**
   * Private, so instances come only from bind, after every view has been confirmed non-null.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCheckVersion, @NonNull ConstraintLayout clPrivacyPolicy,
      @NonNull ConstraintLayout clUserAgreement, @NonNull AppCompatImageView ivAppIcon,
      @NonNull AppCompatImageView ivCheckVersion, @NonNull AppCompatImageView ivPrivacyPolicy,
      @NonNull AppCompatImageView ivUserAgreement, @NonNull TitleBar titleBar,
      @NonNull AppCompatTextView tvAppVersion, @NonNull AppCompatTextView tvCheckVersion,
      @NonNull AppCompatTextView tvCopyright, @NonNull AppCompatTextView tvPrivacyPolicy,
      @NonNull AppCompatTextView tvUserAgreement) {
    this.rootView = rootView;
    this.clCheckVersion = clCheckVersion;
    this.clPrivacyPolicy = clPrivacyPolicy;
    this.clUserAgreement = clUserAgreement;
    this.ivAppIcon = ivAppIcon;
    this.ivCheckVersion = ivCheckVersion;
    this.ivPrivacyPolicy = ivPrivacyPolicy;
    this.ivUserAgreement = ivUserAgreement;
    this.titleBar = titleBar;
    this.tvAppVersion = tvAppVersion;
    this.tvCheckVersion = tvCheckVersion;
    this.tvCopyright = tvCopyright;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUserAgreement = tvUserAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent supplies layout params for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: if it were true, inflate would return the parent, not the
    // layout root. Passing parent only lets the inflater build matching layout params, and
    // attaching is done separately below, so bind still receives the inflated root.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: any lookup that comes back null breaks out with id still holding that view's
    // id, so the constructor call is skipped.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one
      // reached is reported.
      id = R.id.cl_check_version;
      ConstraintLayout clCheckVersion = rootView.findViewById(id);
      if (clCheckVersion == null) {
        break missingId;
      }

      id = R.id.cl_privacy_policy;
      ConstraintLayout clPrivacyPolicy = rootView.findViewById(id);
      if (clPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.cl_user_agreement;
      ConstraintLayout clUserAgreement = rootView.findViewById(id);
      if (clUserAgreement == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      AppCompatImageView ivAppIcon = rootView.findViewById(id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_check_version;
      AppCompatImageView ivCheckVersion = rootView.findViewById(id);
      if (ivCheckVersion == null) {
        break missingId;
      }

      id = R.id.iv_privacy_policy;
      AppCompatImageView ivPrivacyPolicy = rootView.findViewById(id);
      if (ivPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.iv_user_agreement;
      AppCompatImageView ivUserAgreement = rootView.findViewById(id);
      if (ivUserAgreement == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      AppCompatTextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_check_version;
      AppCompatTextView tvCheckVersion = rootView.findViewById(id);
      if (tvCheckVersion == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      AppCompatTextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      AppCompatTextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      AppCompatTextView tvUserAgreement = rootView.findViewById(id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast requires the root itself to be
      // a ConstraintLayout, otherwise ClassCastException is thrown.
      return new ActivityAboutBinding((ConstraintLayout) rootView, clCheckVersion, clPrivacyPolicy,
          clUserAgreement, ivAppIcon, ivCheckVersion, ivPrivacyPolicy, ivUserAgreement, titleBar,
          tvAppVersion, tvCheckVersion, tvCopyright, tvPrivacyPolicy, tvUserAgreement);
    }
    // Turns the numeric id into its full resource name, for example "com.mivato.me:id/title_bar",
    // so the error shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The type is NullPointerException even though the cause is a missing view, so callers
    // catching by type must catch that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
