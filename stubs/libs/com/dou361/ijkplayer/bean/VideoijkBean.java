/*
 * Stand-in for ijkplayer's play-source item (com.dou361.ijkplayer:jjdxm-ijkplayer, not served here):
 * one stream of a video, a name and its address.
 */
package com.dou361.ijkplayer.bean;

public class VideoijkBean {

    private String stream;
    private String url;

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
