/*
 * Shows a list of letters from a layout holding a RecyclerView, with the list drawn by one
 * LetterSelectorAdapter that the view owns. init inflates the layout and attaches the adapter, and
 * setLetters hands a new list to that adapter, which also keeps track of which letter is selected.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;

import java.util.List;

public class LetterSelector extends LinearLayout {

    private RecyclerView recyclerView;

    /**
     * Field initialisers run before each constructor's init call, so the adapter exists when init
     * attaches it.
     */
    private LetterSelectorAdapter adapter = new LetterSelectorAdapter();

    public LetterSelector(Context context) {
        super(context);
        init();
    }

    public LetterSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLetters(List<LetterData> letters) {
        // The adapter keeps this list and changes each item's selected flag in place when a letter
        // is tapped.
        adapter.setData(letters);
    }

    public void init() {
        View view = inflate(getContext(), R.layout.layout_fr_letter_selector, this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
    }


}
