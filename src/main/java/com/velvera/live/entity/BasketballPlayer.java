package com.velvera.live.entity;

/**
 * A basketball player's line in a match, every figure as the live data gives it (text).
 */
public class BasketballPlayer {
    public String id;
    public String number;
    public String name;
    /** "0" when the player started. */
    public String start;
    public String duration;
    public String goal;
    public String backboard;
    public String assist;
    public String shot;
    public String threePointer;
    public String freeShot;
    public String snatch;
    public String frontPlate;
    public String backPlate;
    public String blockShots;
    public String miss;
    public String foul;
    public String jiajian;
}
