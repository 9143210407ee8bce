package com.solrenor.lib.event;

import com.solrenor.lib.data.RedBagInfo;

/**
 * The details of a red packet; null when unknown.
 */
public class RedBagInfoEvent {
    public RedBagInfo bagInfo;

    public RedBagInfoEvent(RedBagInfo bagInfo) {
        this.bagInfo = bagInfo;
    }
}
