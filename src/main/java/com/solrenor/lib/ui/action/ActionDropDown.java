/*
 * Shows a popup of message actions anchored above a view: one static PopupWindow holds a row per
 * known action, and each call shows only the rows named in the given list and wires their clicks
 * to the listener with the current message and chat id. The popup, its view and the row map are
 * static state shared by every call, and are rebuilt only when the caller's context changes. On a
 * showing where the popup has no measured size yet, the position comes from estimated sizes and
 * the call reposts itself so it can reshow using the measured size.
 */
package com.solrenor.lib.ui.action;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.solrenor.R;
import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.entity.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionDropDown {

    /**
     * These localized labels are the keys of the icon and row maps and the key handed back to
     * ActionListener, so callers must build their action lists from these same constants.
     */
    public static final String ACTION_COPY = FUIKit.getString(R.string.copy);
    public static final String ACTION_ZF = FUIKit.getString(R.string.transmitTo);
    public static final String ACTION_DEL = FUIKit.getString(R.string.delete);
    public static final String ACTION_CLEAR = FUIKit.getString(R.string.clear);
    public static final String ACTION_RECALL = FUIKit.getString(R.string.recall);
    public static final String ACTION_REPLY = FUIKit.getString(R.string.quote);// 回复、引用

    private static HashMap<String, Integer> icons = new HashMap<>();
    private static HashMap<String, LinearLayout> layouts = new HashMap<>();
    private static PopupWindow popupWindow = null;
    private static View popView;

    /**
     * Fills the icon map only while it is empty, so repeated calls add nothing.
     */
    public static void initIcons() {
        if (icons.size() == 0) {
            icons.put(ACTION_COPY, R.mipmap.icon_fuzhi);
            icons.put(ACTION_ZF, R.mipmap.icon_zhuanfa);
            icons.put(ACTION_DEL, R.mipmap.icon_act_shanchu);
            icons.put(ACTION_CLEAR, R.mipmap.icon_qingchu);
            icons.put(ACTION_RECALL, R.mipmap.icon_qingchu);
            icons.put(ACTION_REPLY, R.mipmap.icon_qingchu);
        }
    }

    /**
     * 显示操作下拉框
     */
    public static void showDropDown(final Context context, final List<String> actions,
                                    final Message message, final long chatId, final View view,
                                    @NonNull final ActionListener listener) {
        initIcons();
        // The popup and its row views are built with the caller's context, and reused by later
        // calls from the same context.
        if (popupWindow == null || popView.getContext() != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.layout_fr_long_click_action, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopAnimStyle);//设置动画弹出/隐藏效果
            popupWindow.setOutsideTouchable(true);// 点击外部区域 popupWindow 消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // A rebuild overwrites each of these entries, so the map points at rows of the current
            // popup view.
            layouts.put(ActionDropDown.ACTION_COPY, (LinearLayout) popView.findViewById(R.id.tvCopy));
            layouts.put(ActionDropDown.ACTION_ZF, (LinearLayout) popView.findViewById(R.id.tvTransmit));
            layouts.put(ActionDropDown.ACTION_DEL, (LinearLayout) popView.findViewById(R.id.tvDelete));
            layouts.put(ActionDropDown.ACTION_CLEAR, (LinearLayout) popView.findViewById(R.id.tvClear));
            layouts.put(ActionDropDown.ACTION_RECALL, (LinearLayout) popView.findViewById(R.id.tvRecall));
            layouts.put(ActionDropDown.ACTION_REPLY, (LinearLayout) popView.findViewById(R.id.tvReply));
        }
        // 显示操作选项,隐藏没有的操作选项
        for (Map.Entry<String, LinearLayout> entry : layouts.entrySet()) {
            String key = entry.getKey();
            LinearLayout value = entry.getValue();
            if (actions.contains(key)) {
                value.setVisibility(View.VISIBLE);
                // The click listener is replaced on each call, so a click reports the message and
                // chat id of the latest showing; the popup is dismissed before the listener runs.
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popupWindow != null) popupWindow.dismiss();
                        listener.handleAction(key, message, chatId);
                    }
                });
            } else {
                value.setVisibility(View.GONE);
            }
        }
        // 显示弹出的下拉框
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int width = popView.getWidth();
        int height = popView.getHeight();
        // Estimated popup size, with the width shrinking by 100 for each action below five; for
        // example, two actions give 375 wide by 275 high.
        int deleteHeight = 275;
        int deleteWidth = 675;
        if (actions.size() == 4)
            deleteWidth = 575;
        else if (actions.size() == 3)
            deleteWidth = 475;
        else if (actions.size() == 2)
            deleteWidth = 375;
        else if (actions.size() == 1)
            deleteWidth = 275;
            // Once the popup has been laid out, its measured size is nonzero and replaces these
            // estimates.
            if (width != 0)
                deleteHeight = popView.getHeight();
            if (height != 0)
                deleteWidth = popView.getWidth();

        System.out.println("width = " + view.getWidth() + " deleteHeight=" + deleteHeight + " deleteWidth=" + deleteWidth);
        // Centers the popup over the anchor and lifts it above: an anchor 600 wide with three
        // actions gives an x offset of (600 - 475) / 2 = 62, and a y offset of minus the anchor
        // height minus 275.
        popupWindow.showAsDropDown(view, (view.getWidth() - deleteWidth) / 2, -view.getHeight() - deleteHeight);
        // When this showing had no measured size, the same call is reposted after 10 ms; it
        // dismisses and reshows the popup so the measured size can be used.
        if (width == 0 || height == 0) {// 第一次显示的时候显示不完全,考虑优化
            BackgroundTasks.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDropDown(context, actions, message, chatId, view, listener);
                }
            }, 10);
        }
    }
}
