/*
 * Binds the activity_search_result layout, rooted at a LinearLayout, to eighteen final, typed view
 * references, including the project's DeleteEditText and TitleBar classes. The one-argument
 * inflate delegates with no parent, and the three-argument inflate inflates the layout, attaches
 * it if asked and passes the root to bind. bind can also wrap an existing root inflated from this
 * layout. It looks up all eighteen views by id in a fixed order. It either returns a complete
 * binding or throws a NullPointerException naming the first id that had no view, so no binding
 * with null fields is ever built.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.DeleteEditText;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivitySearchResultBinding implements ViewBinding {
    /**
     * Reached only through getRoot, whose LinearLayout return type narrows ViewBinding's View.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Every public field is assigned once by the constructor and refers to the live view in the
     * inflated tree, so changes made through it act on what the layout shows.
     */
    @NonNull
    public final ConstraintLayout clContactMore;

    @NonNull
    public final ConstraintLayout clGroupMore;

    /**
     * The view with id det_search must be a DeleteEditText or subclass, and the view with id
     * title_bar must be a TitleBar, for bind to succeed.
     */
    @NonNull
    public final DeleteEditText detSearch;

    @NonNull
    public final ImageView ivContactMore;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final ImageView ivGroupMore;

    @NonNull
    public final RelativeLayout llSearch;

    @NonNull
    public final RelativeLayout rlEmpty;

    @NonNull
    public final RecyclerView rvSearchContactResult;

    @NonNull
    public final RecyclerView rvSearchGroupResult;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvContact;

    @NonNull
    public final TextView tvContactMore;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvGroup;

    @NonNull
    public final TextView tvGroupMore;

    @NonNull
    public final TextView tvSearchTip;

    /**
     * Private, so instances come only from bind, after every argument has been checked for null.
     */
    private ActivitySearchResultBinding(@NonNull LinearLayout rootView,
                                        @NonNull ConstraintLayout clContactMore,
                                        @NonNull ConstraintLayout clGroupMore,
                                        @NonNull DeleteEditText detSearch,
                                        @NonNull ImageView ivContactMore,
                                        @NonNull ImageView ivEmpty,
                                        @NonNull ImageView ivGroupMore,
                                        @NonNull RelativeLayout llSearch,
                                        @NonNull RelativeLayout rlEmpty,
                                        @NonNull RecyclerView rvSearchContactResult,
                                        @NonNull RecyclerView rvSearchGroupResult,
                                        @NonNull TitleBar titleBar,
                                        @NonNull TextView tvCancel,
                                        @NonNull TextView tvContact,
                                        @NonNull TextView tvContactMore,
                                        @NonNull TextView tvEmpty,
                                        @NonNull TextView tvGroup,
                                        @NonNull TextView tvGroupMore,
                                        @NonNull TextView tvSearchTip) {
        // The arguments arrive in the order bind passes them, so a view added to this binding
        // needs its field, parameter, lookup and constructor call kept in step.
        this.rootView = rootView;
        this.clContactMore = clContactMore;
        this.clGroupMore = clGroupMore;
        this.detSearch = detSearch;
        this.ivContactMore = ivContactMore;
        this.ivEmpty = ivEmpty;
        this.ivGroupMore = ivGroupMore;
        this.llSearch = llSearch;
        this.rlEmpty = rlEmpty;
        this.rvSearchContactResult = rvSearchContactResult;
        this.rvSearchGroupResult = rvSearchGroupResult;
        this.titleBar = titleBar;
        this.tvCancel = tvCancel;
        this.tvContact = tvContact;
        this.tvContactMore = tvContactMore;
        this.tvEmpty = tvEmpty;
        this.tvGroup = tvGroup;
        this.tvGroupMore = tvGroupMore;
        this.tvSearchTip = tvSearchTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and gets no layout params built from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is always false; when parent is non-null, the inflater only uses it to
        // build the root's layout params.
        View root = inflater.inflate(R.layout.activity_search_result, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true; otherwise
            // NullPointerException is thrown before bind.
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing, the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivitySearchResultBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that was not found.
        int id;
        // Setting id before each search is what lets the code after the block name the failing
        // view.
        missingId:
        {
            id = R.id.cl_contact_more;
            // findViewById searches the root and its descendants and casts its generic result to
            // this variable's type; a view with this id but another class throws
            // ClassCastException instead of reaching the null check.
            ConstraintLayout clContactMore = rootView.findViewById(id);
            if (clContactMore == null) {
                break missingId;
            }

            id = R.id.cl_group_more;
            ConstraintLayout clGroupMore = rootView.findViewById(id);
            if (clGroupMore == null) {
                break missingId;
            }

            id = R.id.det_search;
            DeleteEditText detSearch = rootView.findViewById(id);
            if (detSearch == null) {
                break missingId;
            }

            id = R.id.iv_contact_more;
            ImageView ivContactMore = rootView.findViewById(id);
            if (ivContactMore == null) {
                break missingId;
            }

            id = R.id.iv_empty;
            ImageView ivEmpty = rootView.findViewById(id);
            if (ivEmpty == null) {
                break missingId;
            }

            id = R.id.iv_group_more;
            ImageView ivGroupMore = rootView.findViewById(id);
            if (ivGroupMore == null) {
                break missingId;
            }

            id = R.id.ll_search;
            RelativeLayout llSearch = rootView.findViewById(id);
            if (llSearch == null) {
                break missingId;
            }

            id = R.id.rl_empty;
            RelativeLayout rlEmpty = rootView.findViewById(id);
            if (rlEmpty == null) {
                break missingId;
            }

            id = R.id.rv_search_contact_result;
            RecyclerView rvSearchContactResult = rootView.findViewById(id);
            if (rvSearchContactResult == null) {
                break missingId;
            }

            id = R.id.rv_search_group_result;
            RecyclerView rvSearchGroupResult = rootView.findViewById(id);
            if (rvSearchGroupResult == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_contact;
            TextView tvContact = rootView.findViewById(id);
            if (tvContact == null) {
                break missingId;
            }

            id = R.id.tv_contact_more;
            TextView tvContactMore = rootView.findViewById(id);
            if (tvContactMore == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView tvEmpty = rootView.findViewById(id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tv_group;
            TextView tvGroup = rootView.findViewById(id);
            if (tvGroup == null) {
                break missingId;
            }

            id = R.id.tv_group_more;
            TextView tvGroupMore = rootView.findViewById(id);
            if (tvGroupMore == null) {
                break missingId;
            }

            id = R.id.tv_search_tip;
            TextView tvSearchTip = rootView.findViewById(id);
            if (tvSearchTip == null) {
                break missingId;
            }

            // The root itself must be a LinearLayout; otherwise this cast throws
            // ClassCastException after all eighteen lookups succeeded.
            return new ActivitySearchResultBinding((LinearLayout) rootView, clContactMore, clGroupMore,
                    detSearch, ivContactMore, ivEmpty, ivGroupMore, llSearch, rlEmpty,
                    rvSearchContactResult, rvSearchGroupResult, titleBar, tvCancel, tvContact,
                    tvContactMore, tvEmpty, tvGroup, tvGroupMore, tvSearchTip);
        }
        // Example: if every view through rl_empty is found but rv_search_contact_result is not, id
        // holds R.id.rv_search_contact_result, and getResourceName yields a name of the form
        // package:id/rv_search_contact_result for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only this first missing id is reported; in the example, the nine lookups after
        // rv_search_contact_result are never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
