/*
 * Holds a title and a list of items. The no-argument constructor starts with an empty title and an
 * empty ArrayList.
 */
package com.velvera.live.main.schedule.expandablerecyclerview.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of items that an expandable list shows under one header row.
 */
public class ExpandableGroup<T> {
    private String title;
    private final List<T> items;

    public ExpandableGroup() {
        this("", new ArrayList<>());
    }

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        // A null list counts as empty, so its group shows as a header with no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Adds to the list given at construction, which must be non-null and mutable, or this throws.
     */
    public void addItems(T item) {
        items.add(item);
    }
}
