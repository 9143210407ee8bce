package com.solrenor.lib.activity;

/**
 * What the calls of an H5 page on its "android" object (WebAndroidInterface) do in the app.
 */
public interface WebJsInterfaceCallback {

    void toWeb(String url, String title);

    void toBrowser(String url);

    void toBack();

    void toLogin();

    void toChat(String data);

    void toEditInfo();

    void toHome();

    void toMessage();

    void toRemotePlay(String liveUrl);

    void toShare(String text);
}
