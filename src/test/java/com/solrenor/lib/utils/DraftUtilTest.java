/*
 * Round-trips per-id drafts through saveDraft and loadDraft and checks what the load restores.
 */
package com.solrenor.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftUtilTest {
    @Test
    public void savedDraftsComeBackAtTheNextStart() {
        DraftUtil.setDraft(1, "see you");
        DraftUtil.setDraft(2, "unsent");
        // Emptying id 2's draft before the save leaves nothing stored for it, so getDraft(2) reads
        // null after the load.
        DraftUtil.setDraft(2, "");
        DraftUtil.saveDraft();
        // This is set after the save, so loadDraft must overwrite it with the saved text.
        DraftUtil.setDraft(1, "typed after saving");

        DraftUtil.loadDraft();
        assertEquals("see you", DraftUtil.getDraft(1));
        assertNull(DraftUtil.getDraft(2));
    }
}
