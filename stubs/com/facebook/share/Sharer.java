package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: its Result names the post a share made.
 */
public interface Sharer {

    final class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }

        @Override
        public String toString() {
            return "{Sharer.Result postId:" + mPostId + "}";
        }
    }
}
