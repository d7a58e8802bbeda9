package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent: a link to share.
 */
public final class ShareLinkContent extends ShareContent {
    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
    }

    @Override
    public String toString() {
        return "link " + mContentUrl;
    }

    /**
     * Keeps only the content URL, while the SDK builder also sets a quote and hashtag.
     */
    public static final class Builder {
        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
