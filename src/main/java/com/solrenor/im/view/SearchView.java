/*
 * Wraps a search text field and reports its text to one listener after each edit. init inflates
 * the layout and registers this view as the field's TextWatcher, and afterTextChanged passes the
 * whole current text to the listener set with setOnSearchListener. The two other watcher callbacks
 * do nothing.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrenor.R;

public class SearchView extends LinearLayout implements TextWatcher {
    private EditText mEditText;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.layout_comm_search, this);
        mEditText = view.findViewById(R.id.editSearch);
        // Registered once per instance, because every constructor runs init exactly once.
        mEditText.addTextChangedListener(this);
    }

    /**
     * Text set through this field, in code or by the user, also triggers onSearch.
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Null until set, so edits made before that are not reported.
     */
    private OnSearchListener listener;

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the full text after each change, including an empty string when the field is
        // cleared.
        if (listener != null) {
            listener.onSearch(s.toString());
        }
    }

    public interface OnSearchListener {
        void onSearch(String text);
    }
}
