package com.brirador.delegate.camera;

/**
 * A video by its path or URL; image loaders show its first frame from that path.
 */
public class VideoBean {

    private String mVideoPath;

    public static VideoBean newInstance(String videoPath) {
        VideoBean bean = new VideoBean();
        bean.mVideoPath = videoPath;
        return bean;
    }

    public String getVideoPath() {
        return mVideoPath;
    }
}
