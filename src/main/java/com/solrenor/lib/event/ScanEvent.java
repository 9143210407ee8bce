package com.solrenor.lib.event;

import com.solrenor.lib.data.ScanResult;
import com.solrenor.lib.http.GsonMgr;

/**
 * The content of a scanned QR code: result 0 with scanResult, else it could not be read.
 */
public class ScanEvent {
    public int result;
    public ScanResult scanResult;

    public ScanEvent(int result, ScanResult scanResult) {
        this.result = result;
        this.scanResult = scanResult;
    }

    /** content is the reply's JSON content as parsed so far. */
    public static ScanEvent getInstance(Object content, int result) {
        ScanResult scanResult = null;
        if (content != null) {
            try {
                scanResult = GsonMgr.getGson().fromJson(GsonMgr.getGson().toJsonTree(content), ScanResult.class);
            } catch (Exception e) {
                result = 1;
            }
        }
        return new ScanEvent(result, scanResult);
    }
}
