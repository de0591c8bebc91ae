/*
 * Holds typed references to the views of the command edit layout, rooted at a LinearLayout. Its
 * views match the add binding's, except that the title bar is looked up as tb_command_edit and a
 * tv_task_delete text view is added, giving eleven required ids. Both inflate overloads hand the
 * root to bind, which returns a binding when every id resolves and otherwise throws with the first
 * missing one.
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

public final class ActivityCommandEditBinding implements ViewBinding {
    /**
     * Returned by getRoot unchanged; it is the view passed to bind, after a cast to LinearLayout.
     */
    private final LinearLayout rootView;

    public final ConstraintLayout clConditionDetail;

    public final ConstraintLayout clFrequencySet;

    public final AppCompatImageView ivFrequencySet;

    public final SwipeRecyclerView rcvTaskList;

    public final TitleBar tbCommandEdit;

    public final AppCompatTextView tvConditionAction;

    public final AppCompatTextView tvConditionDetailDesc;

    public final AppCompatTextView tvConditionDetailName;

    public final AppCompatTextView tvConditionName;

    public final TextView tvFrequencySet;

    /**
     * Required like the others: a layout lacking tv_task_delete makes bind throw rather than leave
     * this field null.
     */
    public final AppCompatTextView tvTaskDelete;

    /**
     * Only bind calls this, after confirming that each of the eleven views is non-null.
     */
    private ActivityCommandEditBinding(LinearLayout rootView, ConstraintLayout clConditionDetail,
            ConstraintLayout clFrequencySet, AppCompatImageView ivFrequencySet,
            SwipeRecyclerView rcvTaskList, TitleBar tbCommandEdit,
            AppCompatTextView tvConditionAction, AppCompatTextView tvConditionDetailDesc,
            AppCompatTextView tvConditionDetailName, AppCompatTextView tvConditionName,
            TextView tvFrequencySet, AppCompatTextView tvTaskDelete) {
        this.rootView = rootView;
        this.clConditionDetail = clConditionDetail;
        this.clFrequencySet = clFrequencySet;
        this.ivFrequencySet = ivFrequencySet;
        this.rcvTaskList = rcvTaskList;
        this.tbCommandEdit = tbCommandEdit;
        this.tvConditionAction = tvConditionAction;
        this.tvConditionDetailDesc = tvConditionDetailDesc;
        this.tvConditionDetailName = tvConditionDetailName;
        this.tvConditionName = tvConditionName;
        this.tvFrequencySet = tvFrequencySet;
        this.tvTaskDelete = tvTaskDelete;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCommandEditBinding inflate(LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the returned root has no parent yet.
        return inflate(inflater, null, false);
    }

    public static ActivityCommandEditBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by addView after inflation rather than by the inflater, and it
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_command_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups follow field declaration order, so when several ids are absent the exception reports
     * the earliest, for example cl_condition_detail before tv_task_delete.
     */
    public static ActivityCommandEditBinding bind(View rootView) {
        int id;
        // Every step sets id before calling findViewById, so a break out of this labeled block
        // leaves id naming the view just found missing.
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

            // This id differs from the add binding's tb_command_add, so a layout holding only one
            // of the two title bar ids can be bound by only one of the two classes.
            id = R.id.tb_command_edit;
            TitleBar tbCommandEdit = rootView.findViewById(id);
            if (tbCommandEdit == null) {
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

            // Last check; if it fails, the ten earlier lookups have all succeeded and id equals
            // R.id.tv_task_delete.
            id = R.id.tv_task_delete;
            AppCompatTextView tvTaskDelete = rootView.findViewById(id);
            if (tvTaskDelete == null) {
                break missingId;
            }

            // Reached after all eleven lookups; the LinearLayout cast throws if rootView is of
            // another type.
            return new ActivityCommandEditBinding((LinearLayout) rootView, clConditionDetail,
                    clFrequencySet, ivFrequencySet, rcvTaskList, tbCommandEdit, tvConditionAction,
                    tvConditionDetailDesc, tvConditionDetailName, tvConditionName, tvFrequencySet,
                    tvTaskDelete);
        }
        // The resource name is resolved only on failure, turning the int id into a readable
        // package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
