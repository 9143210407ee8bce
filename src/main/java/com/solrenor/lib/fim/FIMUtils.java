package com.solrenor.lib.fim;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.utils.TimeUtil;
import com.solrenor.lib.utils.ToastUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Chat keys, text rendering and media sending for the chat screens.
 * A 1:1 chat key holds both uids (FUIKit.createChatKey); group and chat room keys are plain ids.
 */
public class FIMUtils {

    public static boolean isGroup(long chatKey) {
        return (chatKey >>> 32) == 0;
    }

    /**
     * The uid of the other member of a 1:1 chat.
     */
    public static int getOtherId(long chatKey, long myUid) {
        int high = (int) (chatKey >>> 32);
        int low = (int) chatKey;
        return high == myUid ? low : high;
    }

    /**
     * Opens the url in the browser. Android refuses a start from a context that is no Activity
     * (chat rows are inflated with the application's) unless it makes a new task.
     */
    public static void openUrl(Context context, String url) {
        FUIKit.openBrowser(context instanceof Activity ? context : new ContextWrapper(FUIKit.getApplicationContext()) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, url);
    }

    /**
     * Han characters become their pinyin (lower case, no tone); other characters stay.
     */
    public static String convertPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] p = null;
            try {
                p = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            b.append(p != null && p.length > 0 ? p[0] : String.valueOf(c));
        }
        return b.toString();
    }

    public static void handlerLinkText(TextView tv, String text, List<String> urls, int linkColor) {
        SpannableStringBuilder b = new SpannableStringBuilder(text == null ? "" : text);
        linkUrls(tv, b, 0, urls, linkColor);
    }

    /**
     * "nickname: content", the nickname in nameColor and each url of the content a link.
     */
    public static void handlerLinkText(TextView tv, String nickname, String content, List<String> urls, int nameColor, int linkColor) {
        String name = nickname == null ? "" : nickname + ": ";
        SpannableStringBuilder b = new SpannableStringBuilder(name + (content == null ? "" : content));
        b.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkUrls(tv, b, name.length(), urls, linkColor);
    }

    private static void linkUrls(TextView tv, SpannableStringBuilder b, int from, List<String> urls, int linkColor) {
        String s = b.toString();
        if (urls != null) {
            for (final String url : urls) {
                if (url == null || url.isEmpty()) {
                    continue;
                }
                for (int i = s.indexOf(url, from); i >= 0; i = s.indexOf(url, i + url.length())) {
                    b.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            openUrl(widget.getContext(), url);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(linkColor);
                            ds.setUnderlineText(false);
                        }
                    }, i, i + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        tv.setText(b);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows text with every occurrence of keyword (any case) marked.
     */
    public static void handlerSearchText(TextView tv, String text, String keyword) {
        String s = text == null ? "" : text;
        SpannableStringBuilder b = new SpannableStringBuilder(s);
        if (keyword != null && !keyword.isEmpty()) {
            String lower = s.toLowerCase(), key = keyword.toLowerCase();
            for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
                b.setSpan(new ForegroundColorSpan(Color.rgb(0x1E, 0x88, 0xE5)), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(b);
    }

    public static void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FUIKit.getApplicationContext().startActivity(chooser);
    }

    /**
     * The minute of the day now (22:30 is 1350), as a group's daily no-talk window is set.
     */
    public static int getHm() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * "" while the user is online (0), else the time the user went off line.
     */
    public static String getLastLogoutTime(int lastlogouttime) {
        return lastlogouttime == 0 ? "" : TimeUtil.formatTime(lastlogouttime * 1000L);
    }

    public static void sendImage(Uri uri) {
        sendMedia(4, uri, 0, 0, 0, 0);
    }

    public static void sendFile(Uri uri) {
        sendMedia(15, uri, 0, 0, 0, 0);
    }

    public static void sendAudio(Uri uri, long time) {
        sendMedia(2, uri, time, 0, 0, 0);
    }

    public static void sendVideo(Uri uri, long time, int width, int height, long size) {
        sendMedia(3, uri, time, width, height, size);
    }

    /**
     * Uploads the file, then sends a message of the type whose content (MessageInfo) holds the
     * local path and the uploaded url, into the chat shown now.
     */
    private static void sendMedia(int type, Uri uri, long time, int width, int height, long size) {
        ChatInfo chat = ChatManagerKit.getInstance().getCurrentChatInfo();
        if (chat == null || uri == null) {
            return;
        }
        FIMManager.getInstance().uploadFile(uri).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            JsonObject info = new JsonObject();
            info.addProperty("path", uri.getPath());
            info.addProperty("filename", uri.getLastPathSegment());
            info.addProperty("url", bean.getFileurl());
            info.addProperty("time", time);
            info.addProperty("width", width);
            info.addProperty("height", height);
            info.addProperty("size", size);
            Message message = new Message();
            message.setMsgtype(type);
            message.setContent(info.toString());
            message.setChatkey(chat.getChatId());
            FIMManager.getInstance().sendMessage(message);
        }, e -> {
            e.printStackTrace();
            ToastUtil.toastShortMessage(com.solrenor.R.string.sendFailedTryAgain);
        });
    }
}
