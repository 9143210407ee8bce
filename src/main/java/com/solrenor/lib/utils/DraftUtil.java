package com.solrenor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Unsent texts per chat. The input bar sets the draft of its chat; saveDraft keeps them all, and
 * loadDraft reads them back at start.
 */
public class DraftUtil {
    private static final Map<Long, String> drafts = new HashMap<>();

    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences("draft", Context.MODE_PRIVATE);
    }

    /** An empty text removes the draft. */
    public static synchronized void setDraft(long chatKey, String text) {
        if (text == null || text.isEmpty()) {
            drafts.remove(chatKey);
        } else {
            drafts.put(chatKey, text);
        }
    }

    /** Null when the chat has none. */
    public static synchronized String getDraft(long chatKey) {
        return drafts.get(chatKey);
    }

    public static synchronized void saveDraft() {
        SharedPreferences.Editor editor = preferences().edit().clear();
        for (Map.Entry<Long, String> draft : drafts.entrySet()) {
            editor.putString(String.valueOf(draft.getKey()), draft.getValue());
        }
        editor.apply();
    }

    public static synchronized void loadDraft() {
        drafts.clear();
        for (Map.Entry<String, ?> draft : preferences().getAll().entrySet()) {
            drafts.put(Long.valueOf(draft.getKey()), String.valueOf(draft.getValue()));
        }
    }
}
