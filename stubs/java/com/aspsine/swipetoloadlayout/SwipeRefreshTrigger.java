// Stand-in for SwipeToLoadLayout's SwipeRefreshTrigger (not served): told when refreshing starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
