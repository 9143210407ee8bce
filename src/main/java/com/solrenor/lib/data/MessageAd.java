package com.solrenor.lib.data;

/**
 * An advertisement: in a chat room's list (adType 1) or over a private chat (adType 2).
 */
public class MessageAd {
    private int adType;
    private String title;
    private String content;
    private String img;
    private String url;
    private int time; // seconds the ad stays
    private int dao; // seconds before the ad can be closed

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public int getDao() {
        return dao;
    }
}
