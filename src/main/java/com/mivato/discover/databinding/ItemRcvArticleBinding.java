/*
 * Binds item_rcv_article, whose icon, rounded icon frame, description and title are looked up
 * under a LinearLayout root. inflate creates the views and delegates to bind. bind either returns
 * a binding with all four children set or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.discover.R;

/** item_rcv_article */
public final class ItemRcvArticleBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView itemArticleIcon;

  @NonNull public final RoundCornerLayout itemRcArticleIcon;

  @NonNull public final TextView itemTvDescribe;

  @NonNull public final TextView itemTvTitle;

  private ItemRcvArticleBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemArticleIcon,
      @NonNull RoundCornerLayout itemRcArticleIcon, @NonNull TextView itemTvDescribe,
      @NonNull TextView itemTvTitle) {
    this.rootView = rootView;
    this.itemArticleIcon = itemArticleIcon;
    this.itemRcArticleIcon = itemRcArticleIcon;
    this.itemTvDescribe = itemTvDescribe;
    this.itemTvTitle = itemTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false whatever attachToParent says, so the returned view is the
    // item root and not the parent that bind would otherwise receive.
    View root = inflater.inflate(R.layout.item_rcv_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvArticleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every lookup writes id first; the code after the block relies on that to report which view
    // was missing.
    missingId: {
      id = R.id.item_article_icon;
      // findViewById is generic, so a view with this id but of another class fails with
      // ClassCastException at this assignment rather than later at use.
      ImageView itemArticleIcon = rootView.findViewById(id);
      if (itemArticleIcon == null) {
        break missingId;
      }

      id = R.id.item_rc_article_icon;
      RoundCornerLayout itemRcArticleIcon = rootView.findViewById(id);
      if (itemRcArticleIcon == null) {
        break missingId;
      }

      id = R.id.item_tv_describe;
      TextView itemTvDescribe = rootView.findViewById(id);
      if (itemTvDescribe == null) {
        break missingId;
      }

      // Order matters only for the message: with description and title both missing,
      // item_tv_describe is reported.
      id = R.id.item_tv_title;
      TextView itemTvTitle = rootView.findViewById(id);
      if (itemTvTitle == null) {
        break missingId;
      }

      // The root is cast only after all four children were found; a root that is not a
      // LinearLayout then throws ClassCastException.
      return new ItemRcvArticleBinding((LinearLayout) rootView, itemArticleIcon, itemRcArticleIcon,
          itemTvDescribe, itemTvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
