package com.facebook.share;

/** Stand-in for Facebook's sharer; Result carries nothing. */
public interface Sharer {
    /**
     * Facebook's Result also carries a post id.
     */
    class Result {
    }
}
