package com.solrenor.lib.event;

/**
 * Pay password checked: 1 ok with authCode, 10 balance too low, 11 wrong password, 12 illegal, 13 no password set.
 */
public class PayAuthEvent {
    public int result;
    public String authCode;

    public PayAuthEvent(int result, String authCode) {
        this.result = result;
        this.authCode = authCode;
    }
}
