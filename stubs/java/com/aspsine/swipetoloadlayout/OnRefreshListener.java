// Stand-in for SwipeToLoadLayout's OnRefreshListener (not served).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
