// Stand-in for the Facebook SDK's Sharer (facebook-share), members this project calls only.
package com.facebook.share;

/**
 * Something that shares content; here only its result type is used.
 */
public interface Sharer {

    /**
     * A finished share. postId is null when the post id is not known, as for a share sheet.
     */
    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
