// Stand-in for SwipeToLoadLayout's SwipeTrigger (not served): what a header sees of a pull.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
