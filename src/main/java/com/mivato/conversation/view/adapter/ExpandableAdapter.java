/*
 * Maps a two-level list of groups and children onto RecyclerView's flat positions, and keeps only
 * the set of expanded group indices as its own state. Subclasses supply the counts, view types,
 * holders and binding for each group or child. getItemCount, locate and groupPosition walk the
 * groups in order on every call to turn flat positions into indices and back. expandGroup,
 * collapseGroup and collapseAllGroup first change the set and then send the matching notify call,
 * so RecyclerView sees the new count.
 */
package com.mivato.conversation.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter of groups whose children show only while the group is expanded. The
 * flat list is each group's row followed, when expanded, by its children's rows; groups start
 * folded.
 */
public abstract class ExpandableAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Child view types are stored below this offset, so they never clash with group view types.
     */
    private static final int CHILD_TYPE_OFFSET = -1000000;
    /**
     * Holds group indices, so each entry refers to a place in the subclass's group order.
     */
    private final Set<Integer> mExpandedGroups = new HashSet<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupIndex);

    public abstract int getGroupItemViewType(int groupIndex);

    public abstract int getChildItemViewType(int groupIndex, int childIndex);

    public abstract GVH onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupIndex);

    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int groupIndex, int childIndex);

    public boolean isExpanded(int groupIndex) {
        return mExpandedGroups.contains(groupIndex);
    }

    public void expandGroup(int groupIndex) {
        if (mExpandedGroups.add(groupIndex)) {
            // Example: with group 0 expanded and holding 2 children, expanding group 1 with 3
            // children puts group 1's row at 3 and inserts 3 rows from flat position 4.
            notifyItemRangeInserted(groupPosition(groupIndex) + 1, getChildCount(groupIndex));
        }
    }

    public void collapseGroup(int groupIndex) {
        if (mExpandedGroups.contains(groupIndex)) {
            int start = groupPosition(groupIndex) + 1;
            // The group leaves the set before the notify call, so getItemCount already excludes
            // its children when RecyclerView checks.
            mExpandedGroups.remove(groupIndex);
            notifyItemRangeRemoved(start, getChildCount(groupIndex));
        }
    }

    public void collapseAllGroup() {
        mExpandedGroups.clear();
        // Several groups can close at once and shift positions in many places, so the whole list
        // is refreshed.
        notifyDataSetChanged();
    }

    public void notifyChildItemChanged(int groupIndex, int childIndex) {
        // Children of a folded group have no row, so nothing is notified for them.
        if (isExpanded(groupIndex)) {
            notifyItemChanged(groupPosition(groupIndex) + 1 + childIndex);
        }
    }

    /**
     * The flat position of a group's own row.
     */
    private int groupPosition(int groupIndex) {
        int position = 0;
        for (int g = 0; g < groupIndex; g++) {
            position += 1 + (isExpanded(g) ? getChildCount(g) : 0);
        }
        return position;
    }

    /**
     * {group, child} for a flat position; child is -1 for a group's own row.
     */
    private int[] locate(int position) {
        // Example with group 0 expanded (2 children) and group 1 folded: 0 → {0,-1}, 1 → {0,0}, 2
        // → {0,1}, 3 → {1,-1}, and 4 or more throws.
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            int children = isExpanded(g) ? getChildCount(g) : 0;
            if (position < children) {
                return new int[]{g, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += 1 + (isExpanded(g) ? getChildCount(g) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] index = locate(position);
        // A child type t becomes t - 1000000, so 3 becomes -999997.
        return index[1] == -1 ? getGroupItemViewType(index[0]) : CHILD_TYPE_OFFSET + getChildItemViewType(index[0], index[1]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type below -500000 counts as a child and is shifted back. Group types must therefore
        // stay above -500000, and child types must stay within 500000 of zero.
        if (viewType < CHILD_TYPE_OFFSET / 2) {
            return onCreateChildViewHolder(parent, viewType - CHILD_TYPE_OFFSET);
        }
        return onCreateGroupViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts hold because each position's holder came from the group or child factory that
        // matches the same locate result, through getItemViewType.
        int[] index = locate(position);
        if (index[1] == -1) {
            onBindGroupViewHolder((GVH) holder, index[0]);
        } else {
            onBindChildViewHolder((CVH) holder, index[0], index[1]);
        }
    }
}
