/*
 * Keeps direct references to the eight required views of the activity_screen_pick_picture layout
 * under a LinearLayout root, among them two RecyclerViews, one of which is the project's
 * MaxHeightRecyclerView. An instance comes either from inflate, which builds the tree and
 * delegates to bind, or from bind on an existing tree. bind resolves every ID before calling the
 * private constructor, so all fields are non-null once it returns. The first ID that cannot be
 * found ends the lookup with an exception naming it.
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
import com.mivato.pub.view.widget.MaxHeightRecyclerView;

/**
 * 图片选择 Activity ViewBinding
 */
public final class ActivityScreenPickPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flScreenPickPictureAlbumListContainer;

  @NonNull
  public final ImageView ivLlScreenPickPictureAlbumSwitch;

  @NonNull
  public final ImageView ivScreenPickPictureBack;

  @NonNull
  public final LinearLayout llScreenPickPictureAlbumSwitchContainer;

  /**
   * Must be a MaxHeightRecyclerView or a subclass; findViewById's result is cast on assignment in
   * bind, so a plain RecyclerView under this ID throws ClassCastException.
   */
  @NonNull
  public final MaxHeightRecyclerView rvScreenPickPictureAlbumList;

  /**
   * Any RecyclerView, including subclasses, satisfies this field.
   */
  @NonNull
  public final RecyclerView rvScreenPickPicturePhotoList;

  @NonNull
  public final TextView tvScreenPickPictureAlbumText;

  @NonNull
  public final TextView tvScreenPickPictureSend;

  /**
   * Private, so every instance comes from bind after all eight lookups succeeded.
   */
  private ActivityScreenPickPictureBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flScreenPickPictureAlbumListContainer,
      @NonNull ImageView ivLlScreenPickPictureAlbumSwitch,
      @NonNull ImageView ivScreenPickPictureBack,
      @NonNull LinearLayout llScreenPickPictureAlbumSwitchContainer,
      @NonNull MaxHeightRecyclerView rvScreenPickPictureAlbumList,
      @NonNull RecyclerView rvScreenPickPicturePhotoList,
      @NonNull TextView tvScreenPickPictureAlbumText, @NonNull TextView tvScreenPickPictureSend) {
    this.rootView = rootView;
    this.flScreenPickPictureAlbumListContainer = flScreenPickPictureAlbumListContainer;
    this.ivLlScreenPickPictureAlbumSwitch = ivLlScreenPickPictureAlbumSwitch;
    this.ivScreenPickPictureBack = ivScreenPickPictureBack;
    this.llScreenPickPictureAlbumSwitchContainer = llScreenPickPictureAlbumSwitchContainer;
    this.rvScreenPickPictureAlbumList = rvScreenPickPictureAlbumList;
    this.rvScreenPickPicturePhotoList = rvScreenPickPicturePhotoList;
    this.tvScreenPickPictureAlbumText = tvScreenPickPictureAlbumText;
    this.tvScreenPickPictureSend = tvScreenPickPictureSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenPickPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout parameters from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenPickPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters for
    // that parent while still returning the layout root, which is the tree bind must search.
    View root = inflater.inflate(R.layout.activity_screen_pick_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenPickPictureBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. If both the container and the album
    // list are absent, id is still fl_screen_pick_picture_album_list_container at the break, so
    // only that ID is reported.
    missingId: {
      id = R.id.fl_screen_pick_picture_album_list_container;
      FrameLayout flScreenPickPictureAlbumListContainer = rootView.findViewById(id);
      if (flScreenPickPictureAlbumListContainer == null) {
        break missingId;
      }

      id = R.id.iv_ll_screen_pick_picture_album_switch;
      ImageView ivLlScreenPickPictureAlbumSwitch = rootView.findViewById(id);
      if (ivLlScreenPickPictureAlbumSwitch == null) {
        break missingId;
      }

      id = R.id.iv_screen_pick_picture_back;
      ImageView ivScreenPickPictureBack = rootView.findViewById(id);
      if (ivScreenPickPictureBack == null) {
        break missingId;
      }

      id = R.id.ll_screen_pick_picture_album_switch_container;
      LinearLayout llScreenPickPictureAlbumSwitchContainer = rootView.findViewById(id);
      if (llScreenPickPictureAlbumSwitchContainer == null) {
        break missingId;
      }

      id = R.id.rv_screen_pick_picture_album_list;
      MaxHeightRecyclerView rvScreenPickPictureAlbumList = rootView.findViewById(id);
      if (rvScreenPickPictureAlbumList == null) {
        break missingId;
      }

      id = R.id.rv_screen_pick_picture_photo_list;
      RecyclerView rvScreenPickPicturePhotoList = rootView.findViewById(id);
      if (rvScreenPickPicturePhotoList == null) {
        break missingId;
      }

      id = R.id.tv_screen_pick_picture_album_text;
      TextView tvScreenPickPictureAlbumText = rootView.findViewById(id);
      if (tvScreenPickPictureAlbumText == null) {
        break missingId;
      }

      id = R.id.tv_screen_pick_picture_send;
      TextView tvScreenPickPictureSend = rootView.findViewById(id);
      if (tvScreenPickPictureSend == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is given a view that is not a
      // LinearLayout.
      return new ActivityScreenPickPictureBinding((LinearLayout) rootView,
          flScreenPickPictureAlbumListContainer, ivLlScreenPickPictureAlbumSwitch,
          ivScreenPickPictureBack, llScreenPickPictureAlbumSwitchContainer,
          rvScreenPickPictureAlbumList, rvScreenPickPicturePhotoList, tvScreenPickPictureAlbumText,
          tvScreenPickPictureSend);
    }
    // getResourceName converts the numeric ID back to its qualified resource name for the message,
    // for example one ending in id/tv_screen_pick_picture_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
