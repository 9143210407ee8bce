package com.velvera.live.main.schedule.expandablerecyclerview.listeners;

import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup;

/**
 * Told when a group opens or closes; position is the group's flat position in the list.
 */
public interface GroupExpandCollapseListener {
    void onGroupExpanded(ExpandableGroup<?> group, int position);

    void onGroupCollapsed(ExpandableGroup<?> group, int position);
}
