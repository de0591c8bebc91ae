/*
 * Holds typed references to the views of the command add layout, rooted at a LinearLayout,
 * including a SwipeRecyclerView task list and a TitleBar. inflate creates the layout detached and
 * delegates to bind. bind requires ten views by id, returns a binding only when all of them exist,
 * and otherwise throws with the first missing id's resource name.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.conversation.view.widget.SwipeRecyclerView;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityCommandAddBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, and typed as LinearLayout because bind casts
     * to that.
     */
    private final LinearLayout rootView;

    public final ConstraintLayout clConditionDetail;

    public final ConstraintLayout clFrequencySet;

    public final AppCompatImageView ivFrequencySet;

    /**
     * The task list is the module's SwipeRecyclerView, found by the same id in the add and edit
     * layouts.
     */
    public final SwipeRecyclerView rcvTaskList;

    public final TitleBar tbCommandAdd;

    public final AppCompatTextView tvConditionAction;

    public final AppCompatTextView tvConditionDetailDesc;

    public final AppCompatTextView tvConditionDetailName;

    public final AppCompatTextView tvConditionName;

    /**
     * tvFrequencySet is typed as a plain TextView, unlike the AppCompatTextView fields; changing a
     * field's type means changing its lookup in bind too.
     */
    public final TextView tvFrequencySet;

    /**
     * Private, so a binding exists only after bind has checked every argument for null.
     */
    private ActivityCommandAddBinding(LinearLayout rootView, ConstraintLayout clConditionDetail,
            ConstraintLayout clFrequencySet, AppCompatImageView ivFrequencySet,
            SwipeRecyclerView rcvTaskList, TitleBar tbCommandAdd, AppCompatTextView tvConditionAction,
            AppCompatTextView tvConditionDetailDesc, AppCompatTextView tvConditionDetailName,
            AppCompatTextView tvConditionName, TextView tvFrequencySet) {
        this.rootView = rootView;
        this.clConditionDetail = clConditionDetail;
        this.clFrequencySet = clFrequencySet;
        this.ivFrequencySet = ivFrequencySet;
        this.rcvTaskList = rcvTaskList;
        this.tbCommandAdd = tbCommandAdd;
        this.tvConditionAction = tvConditionAction;
        this.tvConditionDetailDesc = tvConditionDetailDesc;
        this.tvConditionDetailName = tvConditionDetailName;
        this.tvConditionName = tvConditionName;
        this.tvFrequencySet = tvFrequencySet;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCommandAddBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent makes addView throw; the parent is still used during
     * inflation even when not attaching.
     */
    public static ActivityCommandAddBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_command_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any already inflated view, as long as it is a LinearLayout and all ten ids can be
     * found from it.
     */
    public static ActivityCommandAddBinding bind(View rootView) {
        int id;
        // A break from the labeled block skips the return, and because id was set before the
        // lookup that failed, the code after the block knows which view was missing.
        missingId: {
            id = R.id.cl_condition_detail;
            ConstraintLayout clConditionDetail = rootView.findViewById(id);
            if (clConditionDetail == null) {
                break missingId;
            }

            id = R.id.cl_frequency_set;
            ConstraintLayout clFrequencySet = rootView.findViewById(id);
            if (clFrequencySet == null) {
                break missingId;
            }

            id = R.id.iv_frequency_set;
            AppCompatImageView ivFrequencySet = rootView.findViewById(id);
            if (ivFrequencySet == null) {
                break missingId;
            }

            id = R.id.rcv_task_list;
            SwipeRecyclerView rcvTaskList = rootView.findViewById(id);
            if (rcvTaskList == null) {
                break missingId;
            }

            id = R.id.tb_command_add;
            TitleBar tbCommandAdd = rootView.findViewById(id);
            if (tbCommandAdd == null) {
                break missingId;
            }

            id = R.id.tv_condition_action;
            AppCompatTextView tvConditionAction = rootView.findViewById(id);
            if (tvConditionAction == null) {
                break missingId;
            }

            id = R.id.tv_condition_detail_desc;
            AppCompatTextView tvConditionDetailDesc = rootView.findViewById(id);
            if (tvConditionDetailDesc == null) {
                break missingId;
            }

            id = R.id.tv_condition_detail_name;
            AppCompatTextView tvConditionDetailName = rootView.findViewById(id);
            if (tvConditionDetailName == null) {
                break missingId;
            }

            id = R.id.tv_condition_name;
            AppCompatTextView tvConditionName = rootView.findViewById(id);
            if (tvConditionName == null) {
                break missingId;
            }

            id = R.id.tv_frequency_set;
            TextView tvFrequencySet = rootView.findViewById(id);
            if (tvFrequencySet == null) {
                break missingId;
            }

            // All ten lookups passed; the cast relies on rootView being a LinearLayout.
            return new ActivityCommandAddBinding((LinearLayout) rootView, clConditionDetail,
                    clFrequencySet, ivFrequencySet, rcvTaskList, tbCommandAdd, tvConditionAction,
                    tvConditionDetailDesc, tvConditionDetailName, tvConditionName, tvFrequencySet);
        }
        // getResourceName gives the full package:type/name form, so if only tv_frequency_set is
        // missing, nine checks pass and the message ends in the resource name for
        // R.id.tv_frequency_set.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
