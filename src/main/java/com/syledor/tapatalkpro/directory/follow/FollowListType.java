package com.syledor.tapatalkpro.directory.follow;

/**
 * Which list FollowListActivity shows: an app account's followers or followings (by auid), a forum
 * user's followers or followings (by forum uid), or the users who liked a blog post. It travels as
 * the "follow_list_type" extra.
 */
public enum FollowListType {
    /**
     * As an enum extra, a constant is read back by its name, so renaming one changes what an
     * existing extra maps to.
     */
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    BLOG_LIKER_LIST
}
