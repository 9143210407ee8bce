// Stand-in for OkGo's Progress (not served): how much of a download is done.
package com.lzy.okgo.model;

public class Progress {
    /** Done share, 0..1; 0 while the total size is unknown. */
    public float fraction;
    public long currentSize;
    public long totalSize;
}
