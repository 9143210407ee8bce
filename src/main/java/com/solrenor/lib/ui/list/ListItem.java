/*
 * Builds a settings row in code: start icon, weighted title, end text, edit field, image and
 * switch are added in that order, with all but the title and end text hidden until used. The
 * styled attributes, when given, fill the title, end text, switch visibility and start icon; the
 * getters then let callers change the views.
 */
package com.solrenor.lib.ui.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solrenor.R;
import com.velvera.base.util.FunctionsKt;

/**
 * A settings row: start icon, title, and at the end a text, an image, an edit field or a switch.
 * The layout attributes li_title, li_endTitle, li_switch and li_startImage fill it.
 */
public class ListItem extends LinearLayout {
    private final ImageView startView, endView;
    private final TextView titleView, endTitleView;
    private final EditText endEditView;
    private final Switch switchView;

    public ListItem(Context context) {
        this(context, null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 16 dp in pixels; it pads both sides and sizes the icons.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        startView = new ImageView(context);
        titleView = new TextView(context);
        endTitleView = new TextView(context);
        endEditView = new EditText(context);
        endView = new ImageView(context);
        switchView = new Switch(context);
        titleView.setTextColor(0xFF222222);
        endTitleView.setTextColor(0xFF888888);
        // The start icon is 1.5 times the padding (24 dp) square, and the end image 2 times (32
        // dp).
        addView(startView, new LayoutParams(pad * 3 / 2, pad * 3 / 2));
        // The title weighs 1 with zero width, so it takes the free space and pushes the end views
        // to the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(endTitleView);
        addView(endEditView);
        addView(endView, new LayoutParams(pad * 2, pad * 2));
        addView(switchView);
        startView.setVisibility(GONE);
        endEditView.setVisibility(GONE);
        endView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
            titleView.setText(a.getString(R.styleable.ListItem_li_title));
            endTitleView.setText(a.getString(R.styleable.ListItem_li_endTitle));
            switchView.setVisibility(a.getBoolean(R.styleable.ListItem_li_switch, false) ? VISIBLE : GONE);
            // 0 means the attribute is not set, so no start icon is shown.
            int start = a.getResourceId(R.styleable.ListItem_li_startImage, 0);
            // The array is recycled once every value is read, before the icon is set.
            a.recycle();
            if (start != 0) setStartImageResource(start);
        }
    }

    public ImageView getIconView() {
        return startView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getEndTitleView() {
        return endTitleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getEndTitle() {
        return endTitleView.getText().toString();
    }

    public void setEndTitle(String endTitle) {
        endTitleView.setText(endTitle);
    }

    public Switch getSwitchView() {
        return switchView;
    }

    public ImageView getEndView() {
        return endView;
    }

    /**
     * Also makes the edit field visible, so merely asking for it shows it.
     */
    public EditText getEndEditView() {
        endEditView.setVisibility(VISIBLE);
        return endEditView;
    }

    public void setEndImage(String url, int size) {
        setEndImage(url, size, 0);
    }

    /** The placeholder shows while the image loads, and when the url is empty or fails. */
    public void setEndImage(String url, int size, int placeholder) {
        endView.setVisibility(VISIBLE);
        // Replaces the image's layout params with a square of size pixels.
        endView.setLayoutParams(new LayoutParams(size, size));
        FunctionsKt.load(endView, url, placeholder);
    }

    public void setStartImageResource(int resId) {
        startView.setVisibility(VISIBLE);
        startView.setImageResource(resId);
    }

    /**
     * Sets the end image, not the start icon.
     */
    public void setImageResource(int resId) {
        endView.setVisibility(VISIBLE);
        endView.setImageResource(resId);
    }
}
