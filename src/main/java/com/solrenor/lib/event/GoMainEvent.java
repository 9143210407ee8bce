package com.solrenor.lib.event;

/**
 * Asks the home screen to show a tab and sub-tab.
 */
public class GoMainEvent {
    public int mainTab;
    public int childTab;

    public GoMainEvent(int mainTab, int childTab) {
        this.mainTab = mainTab;
        this.childTab = childTab;
    }
}
