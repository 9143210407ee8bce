/*
 * Carries the friend list, and offers a sort that puts users into contact-index order.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The friends.
 */
public class FriendListEvent {
    public List<User> friendList;

    public FriendListEvent(List<User> friendList) {
        this.friendList = friendList;
    }

    /**
     * A sorted copy: by index letter A to Z with "#" (and no letter) last, then by pinyin and
     * nickname.
     */
    public static List<User> sortUsers(List<User> users) {
        // Sorts a copy, so the caller's list is left unchanged; a null list throws
        // NullPointerException here.
        List<User> sorted = new ArrayList<>(users);
        Collections.sort(sorted, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                // Letter keys compare by char code, so "B" sorts before "a"; letters A, #, B come
                // out as A, B, #. Equal letters fall back to pinyin, ignoring case, and then to
                // nickname, with case.
                int c = letterKey(a).compareTo(letterKey(b));
                if (c == 0) {
                    c = text(a.getPinyin()).compareToIgnoreCase(text(b.getPinyin()));
                }
                return c != 0 ? c : text(a.getNickName()).compareTo(text(b.getNickName()));
            }
        });
        return sorted;
    }

    private static String letterKey(User user) {
        String letter = user.getFirstLetter();
        return letter == null || letter.isEmpty() || "#".equals(letter) ? "\uffff" : letter;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
