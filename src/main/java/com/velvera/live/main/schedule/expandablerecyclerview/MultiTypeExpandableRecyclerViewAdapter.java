/*
 * Maps a RecyclerView's flat positions onto group headers and their items. It keeps one open flag
 * per group in expanded, which runs parallel to groups. unflatten turns a position into a group
 * and a child index, and getItemViewType and onBindViewHolder both rely on it. Header holders get
 * toggleGroup as their click handler and receive their flat position when bound. A click flips the
 * group's flag, notifies the inserted or removed rows and tells the optional listener.
 */
package com.velvera.live.main.schedule.expandablerecyclerview;

import android.view.ViewGroup;

import com.velvera.base.adapter.BaseAdapter;
import com.velvera.live.main.schedule.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup;
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.ChildViewHolder;
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows groups as header rows, each followed by its items while it is open. Groups start closed;
 * a click on a header opens or closes it. Flat positions count every row shown, headers included.
 */
public abstract class MultiTypeExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    /**
     * These are the only two types getItemViewType returns, and TYPE_GROUP is also passed on as
     * viewType to onCreateGroupViewHolder.
     */
    public static final int TYPE_CHILD = 1;
    public static final int TYPE_GROUP = 2;

    private List<? extends ExpandableGroup<?>> groups = new ArrayList<>();
    /**
     * Must keep the length of groups; only setExpandableList resizes it.
     */
    private boolean[] expanded = new boolean[0];
    private GroupExpandCollapseListener groupExpandCollapseListener;

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup<?> group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup<?> group);

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        groupExpandCollapseListener = listener;
    }

    /** Replaces the groups, all closed; call onDataChanged to show them. */
    public void setExpandableList(List<? extends ExpandableGroup<?>> groups) {
        this.groups = groups;
        // A null list throws here.
        expanded = new boolean[groups.size()];
    }

    public List<? extends ExpandableGroup<?>> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(int groupIndex) {
        // Throws for an index outside the groups last set.
        return expanded[groupIndex];
    }

    /** The group and item shown at a flat position: {group, child}, child -1 for the header. */
    private int[] unflatten(int flatPosition) {
        // For A open with 2 items and B closed with 3: position 0 gives {0,-1}, 1 gives {0,0}, 2
        // gives {0,1}, 3 gives {1,-1}, and 4 throws.
        int position = flatPosition;
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) return new int[]{g, -1};
            position--;
            int count = expanded[g] ? groups.get(g).getItemCount() : 0;
            if (position < count) return new int[]{g, position};
            position -= count;
        }
        // Reached for any position at or past getItemCount.
        throw new IndexOutOfBoundsException("flat position " + flatPosition);
    }

    /** Opens or closes the group whose header is at flatPosition; true when it is now open. */
    public boolean toggleGroup(int flatPosition) {
        int g = unflatten(flatPosition)[0];
        // The items appear or vanish together just below the header: a header at 3 with 4 items
        // means rows 4 to 7.
        int count = groups.get(g).getItemCount();
        // The flag flips before notifying, so getItemCount already matches the new row count when
        // RecyclerView checks it.
        expanded[g] = !expanded[g];
        if (expanded[g]) {
            notifyItemRangeInserted(flatPosition + 1, count);
            if (groupExpandCollapseListener != null) {
                groupExpandCollapseListener.onGroupExpanded(groups.get(g), flatPosition);
            }
        } else {
            notifyItemRangeRemoved(flatPosition + 1, count);
            if (groupExpandCollapseListener != null) {
                groupExpandCollapseListener.onGroupCollapsed(groups.get(g), flatPosition);
            }
        }
        // GroupViewHolder.onClick uses this to choose between expand and collapse.
        return expanded[g];
    }

    @Override
    public int getItemCount() {
        // Counts one header per group plus the items of open groups: A open with 2 and B closed
        // with 3 give 3 + 1 = 4.
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            count += 1 + (expanded[g] ? groups.get(g).getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only header holders get a click handler wired up here.
        if (viewType == TYPE_GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            // The method reference fits OnGroupClickListener because toggleGroup takes the flat
            // position and returns the new open state.
            holder.setOnGroupClickListener(this::toggleGroup);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The unchecked casts below hold because onCreateViewHolder built a GVH for TYPE_GROUP
        // rows and a CVH otherwise.
        int[] at = unflatten(position);
        ExpandableGroup<?> group = groups.get(at[0]);
        // The position is stored on each bind, so a click passes the row's current place to
        // toggleGroup.
        if (at[1] < 0) {
            ((GVH) holder).setFlatPosition(position);
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            // at[1] is the item's index within group's items.
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }
}
