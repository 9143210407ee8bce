/*
 * Callback for a download: called on success, on error with a code and description, and with
 * progress updates.
 */
package com.solrenor.lib;

import com.solrenor.lib.data.ProgressInfo;

public interface FIMDownloadCallback {
    void onSuccess();

    void onError(int code, String desc);

    void onProgress(ProgressInfo progressInfo);
}
