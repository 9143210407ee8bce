package com.solrenor.lib.event;

import com.solrenor.lib.contact.Contact;
import java.util.List;

/**
 * The phone contacts with their users.
 */
public class ContactListEvent {
    public List<Contact> contactList;

    public ContactListEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }
}
