package com.velvera.live.event;

/**
 * The colour of the banner now shown on the home page, as "#RRGGBB".
 */
public class HomeColor {
    public final String color;

    public HomeColor(String color) {
        this.color = color;
    }
}
