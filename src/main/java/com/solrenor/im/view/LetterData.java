package com.solrenor.im.view;

/**
 * A letter of a LetterSelector and whether it is the one selected.
 */
public class LetterData {
    private final String data;
    private boolean selected;

    public LetterData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
