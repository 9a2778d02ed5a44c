package com.quaviria.android.network.response;

/**
 * One element of the blogposts reply. Nothing reads its fields.
 */
public class GetBlogPostsResponse {
}
