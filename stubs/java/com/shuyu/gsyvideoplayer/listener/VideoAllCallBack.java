// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served): the player callbacks it reports.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
