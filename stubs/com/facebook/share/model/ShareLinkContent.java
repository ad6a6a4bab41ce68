package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for a Facebook link share: just the URL. */
public class ShareLinkContent {
    public Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    /**
     * Only sets the URL, while Facebook's builder also takes a quote and a hashtag.
     */
    public static class Builder {
        public Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
