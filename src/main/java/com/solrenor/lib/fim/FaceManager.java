/*
 * Turns bracket tokens in chat text into icon spans. loadFaceFiles must run first: it fills the
 * shared map once, and until it does, getEmoji finds nothing and every token stays plain text. The
 * map's keys come from each Emoji's getFilter, and handlerTitleEmojiText looks each one up with
 * the whole bracketed match.
 */
package com.solrenor.lib.fim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.Emoji;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emojis of the chat: bracket tokens such as "[smile]" in the text, each shown as its icon.
 * The icons are placeholders, one plain colour each.
 */
public class FaceManager {
    /**
     * The index of each name sets its icon's hue, so reordering the names changes the colours.
     */
    private static final String[] NAMES = {"smile", "laugh", "wink", "love", "cool", "cry", "angry", "shy",
            "sleep", "surprise", "sweat", "think", "kiss", "bye", "ok", "good", "bad", "clap", "pray", "strong",
            "weak", "heart", "broken", "rose", "gift", "cake", "beer", "coffee", "sun", "moon", "star", "fire",
            "ball", "goal", "trophy", "whistle", "card", "money", "party", "hug"};
    /**
     * Non-greedy and without whitespace, so "[a][b]" gives two matches and "[a b]" gives none.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * LinkedHashMap keeps the order of NAMES for getEmojiList.
     */
    private static final Map<String, Emoji> EMOJIS = new LinkedHashMap<>();

    public static void loadFaceFiles() {
        // A second call keeps the bitmaps already built.
        if (!EMOJIS.isEmpty()) {
            return;
        }
        // Rounded to the pixel: 24dp at density 2.0 is 48.5, which becomes 48.
        int size = dip2px(FUIKit.getApplicationContext(), 24);
        for (int i = 0; i < NAMES.length; i++) {
            Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Hues are spaced 360/40 = 9 degrees apart: the icon at index 2 gets hue 18.
            icon.eraseColor(Color.HSVToColor(new float[]{i * 360f / NAMES.length, 0.6f, 0.95f}));
            Emoji emoji = new Emoji(NAMES[i], "[" + NAMES[i] + "]", icon);
            EMOJIS.put(emoji.getFilter(), emoji);
        }
    }

    public static List<Emoji> getEmojiList() {
        return new ArrayList<>(EMOJIS.values());
    }

    public static Bitmap getEmoji(String key) {
        Emoji emoji = EMOJIS.get(key);
        return emoji == null ? null : emoji.getIcon();
    }

    public static boolean isFaceChar(String token) {
        return EMOJIS.containsKey(token);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows content in tv in the colour given, each known token as its icon at the text's size. In
     * an input (typing) the cursor stays at the end.
     */
    public static void handlerEmojiText(TextView tv, String content, boolean typing, int color) {
        tv.setTextColor(color);
        handlerTitleEmojiText(tv, content, typing);
    }

    public static void handlerTitleEmojiText(TextView tv, String content, boolean typing) {
        if (content == null) {
            tv.setText(null);
            return;
        }
        SpannableStringBuilder b = new SpannableStringBuilder(content);
        // At a text size of 40px each icon is 48px square.
        int size = (int) (tv.getTextSize() * 1.2f);
        Matcher m = TOKEN.matcher(content);
        while (m.find()) {
            // The group includes the brackets, matching the map's keys; an unknown token stays as
            // plain text.
            Bitmap icon = getEmoji(m.group());
            if (icon != null) {
                BitmapDrawable d = new BitmapDrawable(tv.getResources(), icon);
                d.setBounds(0, 0, size, size);
                b.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(b);
        // Setting the text puts the cursor at the start, so an input moves it back to the end.
        if (typing && tv instanceof EditText) {
            ((EditText) tv).setSelection(b.length());
        }
    }
}
