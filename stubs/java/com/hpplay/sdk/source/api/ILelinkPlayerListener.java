// Stand-in for the Lebo SDK's ILelinkPlayerListener (vendor SDK, not served): the events of a cast.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    int PUSH_ERROR_INIT = 210000;
    int PUSH_ERROR_NO_RECEIVER = 210001;

    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onInfo(int what, String data);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);

    void onError(int what, int extra);
}
