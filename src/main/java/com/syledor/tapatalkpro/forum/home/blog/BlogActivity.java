package com.syledor.tapatalkpro.forum.home.blog;

import app.toolbar.BaseForumActivity;

/**
 * The screen of one blog of a forum, opened from a link: "blogId" names the blog and
 * "melvodex_forum_id" the forum, which BaseForumActivity loads.
 */
public class BlogActivity extends BaseForumActivity {
}
