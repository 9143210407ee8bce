package com.solrenor.lib.event;

/**
 * The conversation list entered or left edit mode.
 */
public class MessageEdit {
    public boolean isEdit;

    public MessageEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public static MessageEdit getInstance(boolean isEdit) {
        return new MessageEdit(isEdit);
    }
}
