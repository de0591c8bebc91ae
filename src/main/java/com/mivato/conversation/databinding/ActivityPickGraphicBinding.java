/*
 * Collects the ten views of the activity_pick_graphic layout, together with its ConstraintLayout
 * root, into a binding of final, typed fields. Creation always ends in bind:
 * inflate(LayoutInflater) delegates with no parent, and the three-argument inflate inflates the
 * layout, attaches it on request and then binds it. bind looks up each view by id from the root in
 * a fixed order. It either returns a complete binding or throws a NullPointerException that names
 * the first id it could not find.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.conversation.R;

public final class ActivityPickGraphicBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot, which is typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set only in the constructor; like every public field here, it references the view inside the
     * inflated tree.
     */
    @NonNull
    public final ConstraintLayout clTitleBar;

    @NonNull
    public final FrameLayout flAlbumListContainer;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivOriginal;

    @NonNull
    public final LinearLayout llFunction;

    @NonNull
    public final RecyclerView rcvAlbum;

    @NonNull
    public final RecyclerView rcvGraphic;

    @NonNull
    public final DrawableTextView tvAlbumName;

    @NonNull
    public final TextView tvPreview;

    @NonNull
    public final TextView tvSend;

    private ActivityPickGraphicBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ConstraintLayout clTitleBar,
                                       @NonNull FrameLayout flAlbumListContainer,
                                       @NonNull ImageView ivBack,
                                       @NonNull ImageView ivOriginal,
                                       @NonNull LinearLayout llFunction,
                                       @NonNull RecyclerView rcvAlbum,
                                       @NonNull RecyclerView rcvGraphic,
                                       @NonNull DrawableTextView tvAlbumName,
                                       @NonNull TextView tvPreview,
                                       @NonNull TextView tvSend) {
        this.rootView = rootView;
        this.clTitleBar = clTitleBar;
        this.flAlbumListContainer = flAlbumListContainer;
        this.ivBack = ivBack;
        this.ivOriginal = ivOriginal;
        this.llFunction = llFunction;
        this.rcvAlbum = rcvAlbum;
        this.rcvGraphic = rcvGraphic;
        this.tvAlbumName = tvAlbumName;
        this.tvPreview = tvPreview;
        this.tvSend = tvSend;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPickGraphicBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root is inflated detached and without layout params built from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPickGraphicBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Passing false keeps the inflater from attaching; parent, when non-null, only supplies
        // layout params for the root.
        View root = inflater.inflate(R.layout.activity_pick_graphic, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; a null one throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPickGraphicBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that was not found.
        int id;
        // A break from any lookup below skips the return and falls through to the error path after
        // the block.
        missingId:
        {
            id = R.id.cl_title_bar;
            ConstraintLayout clTitleBar = rootView.findViewById(id);
            if (clTitleBar == null) {
                break missingId;
            }

            id = R.id.fl_album_list_container;
            FrameLayout flAlbumListContainer = rootView.findViewById(id);
            if (flAlbumListContainer == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_original;
            ImageView ivOriginal = rootView.findViewById(id);
            if (ivOriginal == null) {
                break missingId;
            }

            id = R.id.ll_function;
            LinearLayout llFunction = rootView.findViewById(id);
            if (llFunction == null) {
                break missingId;
            }

            id = R.id.rcv_album;
            RecyclerView rcvAlbum = rootView.findViewById(id);
            if (rcvAlbum == null) {
                break missingId;
            }

            id = R.id.rcv_graphic;
            RecyclerView rcvGraphic = rootView.findViewById(id);
            if (rcvGraphic == null) {
                break missingId;
            }

            id = R.id.tv_album_name;
            // A view found under tv_album_name that is not a DrawableTextView or subclass throws
            // ClassCastException at this assignment, not the NullPointerException below.
            DrawableTextView tvAlbumName = rootView.findViewById(id);
            if (tvAlbumName == null) {
                break missingId;
            }

            id = R.id.tv_preview;
            TextView tvPreview = rootView.findViewById(id);
            if (tvPreview == null) {
                break missingId;
            }

            id = R.id.tv_send;
            TextView tvSend = rootView.findViewById(id);
            if (tvSend == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root throws
            // ClassCastException.
            return new ActivityPickGraphicBinding((ConstraintLayout) rootView, clTitleBar, flAlbumListContainer,
                    ivBack, ivOriginal, llFunction, rcvAlbum, rcvGraphic, tvAlbumName, tvPreview,
                    tvSend);
        }
        // Example: if cl_title_bar, fl_album_list_container and iv_back are found but iv_original
        // is not, id holds R.id.iv_original here, and the message ends with a name of the form
        // package:id/iv_original.
        String missingId = rootView.getResources().getResourceName(id);
        // Only that first missing id is reported; ids after it in the order above are not checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
