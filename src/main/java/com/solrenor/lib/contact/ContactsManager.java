/*
 * Reads the phone's contacts into plain maps and lists. checkPermission answers at once on the
 * caller's thread. getAll runs read() on BackgroundTasks and hands the result to the callback on
 * the UI thread. read() walks one cursor row per phone number and groups the rows by contact id,
 * so each contact appears once with all its numbers.
 */
package com.solrenor.lib.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.solrenor.lib.BackgroundTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts: each a map of "displayName" and "phoneNumbers" (maps of "number").
 */
public class ContactsManager {
    private static final ContactsManager instance = new ContactsManager();

    public interface Callback<T> {
        void invoke(T result);
    }

    public static ContactsManager getInstance() {
        return instance;
    }

    /** Answers "authorized" when the contacts may be read, else "denied". */
    public void checkPermission(Callback<String> callback) {
        // Checks READ_CONTACTS against the application context; it does not request the
        // permission.
        boolean granted = ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        callback.invoke(granted ? "authorized" : "denied");
    }

    /** Reads the contacts off the main thread and answers on it. */
    public void getAll(final Callback<Object> callback) {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The content resolver query runs here, off the UI thread.
                final List<Map<String, Object>> contacts = read();
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(contacts);
                    }
                });
            }
        });
    }

    private List<Map<String, Object>> read() {
        // Keyed by CONTACT_ID. The LinkedHashMap keeps contacts in the order their first row
        // arrives. For example, rows (7, Ann, 111), (9, Bo, 222) and (7, Ann, 333) give Ann with
        // [111, 333], then Bo with [222].
        Map<String, Map<String, Object>> byContact = new LinkedHashMap<>();
        // try-with-resources closes the cursor; a null cursor is skipped without calling close.
        try (Cursor cursor = Utils.getApp().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // The query may return null, in which case the list is empty.
            while (cursor != null && cursor.moveToNext()) {
                Map<String, Object> contact = byContact.get(cursor.getString(0));
                if (contact == null) {
                    contact = new HashMap<>();
                    // The name comes from the contact's first row, and a null name becomes "".
                    contact.put("displayName", cursor.getString(1) == null ? "" : cursor.getString(1));
                    contact.put("phoneNumbers", new ArrayList<Map<String, Object>>());
                    byContact.put(cursor.getString(0), contact);
                }
                Map<String, Object> number = new HashMap<>();
                // The number is stored as the cursor gives it, which may be null.
                number.put("number", cursor.getString(2));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> numbers = (List<Map<String, Object>>) contact.get("phoneNumbers");
                numbers.add(number);
            }
        }
        // Returns the grouped contacts as a new list in first-seen order.
        return new ArrayList<>(byContact.values());
    }
}
