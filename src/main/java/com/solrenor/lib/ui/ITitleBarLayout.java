package com.solrenor.lib.ui;

/**
 * A title bar with a left, middle and right text.
 */
public interface ITitleBarLayout {

    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }

    void setTitle(String title, POSITION position);
}
