package com.chat.cling.bean;

/**
 * What is pushed to a renderer: an id, the stream uri and the media type (2 = video).
 */
public class MediaInfo {
    public static final int TYPE_VIDEO = 2;

    private String mediaId;
    private String uri;
    private int mediaType;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
