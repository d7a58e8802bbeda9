/*
 * Holds the single video a share carries, built through Builder.setVideo.
 */
package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareVideoContent: a video to share.
 */
public final class ShareVideoContent extends ShareContent {
    private final ShareVideo mVideo;

    private ShareVideoContent(Builder builder) {
        mVideo = builder.mVideo;
    }

    @Override
    public String toString() {
        return "video " + mVideo;
    }

    public static final class Builder {
        private ShareVideo mVideo;

        public Builder setVideo(ShareVideo video) {
            mVideo = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
