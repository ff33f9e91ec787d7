/*
 * Drives BlogActivity end to end under Robolectric. openLink builds a RedirectBean for a blog URL
 * and lets ForumLinkHelper start the screen from a plain host activity. It then passes the
 * captured Intent to open, which builds BlogActivity and idles until the adapter's items hold the
 * "recommended_blogs_tag" marker. row measures and lays out listView so that row views exist and
 * can be read or clicked. The first test checks the opened blog's row, then clicks the
 * related-blog card and opens the Intent that click starts; the second dismisses the related blogs
 * and checks that a fresh BlogActivity for blog 12 leaves them out.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.link.ForumLinkHelper;
import app.forum.nav.UrlParamsConfigurer;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.post.data.PostContent;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** A blog of the stand-in's forum (posts 11 and 12 on its site), opened from a link to it. */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Opens the link as the app does, and waits for the blog and the forum's other blogs. */
    private BlogActivity openLink(String url) {
        ForumStatus guest = ForumCalls.guest();
        // Puts the guest status into the shared ForumStatusCache2 singleton, where it outlives
        // this method and the screens started below can look it up.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedirectBean link = new RedirectBean();
        link.forum = guest.melvodexForum;
        link.linkOpenMode = new LinkOpenModeBean(url);
        // Applies what UrlParamsConfigurer derives from the URL, such as blog_id=11, to
        // linkOpenMode before handleNotificationAction reads the link.
        new UrlParamsConfigurer(url).apply(link.linkOpenMode);
        ForumLinkHelper.handleNotificationAction(host, link);
        // handleNotificationAction only starts an activity, so the Intent is taken from the host's
        // shadow and built for real by open.
        return open(shadowOf(host).getNextStartedActivity());
    }

    private static BlogActivity open(Intent intent) {
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, intent).setup().get();
        // The marker string is added to the adapter's items together with the related blogs, so
        // waiting for it also waits for the blog itself.
        idleUntil(() -> blog.adapter.getItems().contains("recommended_blogs_tag"));
        return blog;
    }

    /** The list's row of that position, the list laid out on a phone's screen. */
    private static View row(BlogActivity blog, int position) {
        // Without an explicit measure and layout the list has no child views under Robolectric;
        // EXACTLY specs fix it at 1080 by 1920.
        blog.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        blog.listView.layout(0, 0, 1080, 1920);
        // getChildAt takes an index among visible children, so the adapter position is shifted by
        // the first visible position; a row off screen gives null.
        return blog.listView.getChildAt(position - blog.listView.getFirstVisiblePosition());
    }

    @Test
    public void aBlogLinkShowsTheBlogAndATapOnARelatedBlogOpensIt() {
        BlogActivity blog = openLink("https://www.community.example/forums/?blog_id=11");
        // Item 0 is the opened blog's PostContent; its forumName holds "11", the blog_id from the
        // URL.
        PostContent shown = (PostContent) blog.adapter.getItems().get(0);
        assertEquals("11", shown.forumName);
        assertEquals("The forum has a blog", ((TextView) row(blog, 0).findViewById(com.melvodex.postlib.R.id.topic_title)).getText().toString());
        assertTrue(((TextView) row(blog, 0).findViewById(com.syledor.tapatalkpro.activity.R.id.blog_user_name)).getText().toString().endsWith("admin"));
        // The forum's other blog is the one related blog; its card opens it.
        assertEquals(1, blog.relatedBlogs.size());
        // The card row's position is looked up with indexOf on the marker, because it depends on
        // how many items come before it.
        RecyclerView cards = row(blog, blog.adapter.getItems().indexOf("recommended_blogs_tag"))
                .findViewById(com.syledor.tapatalkpro.activity.R.id.google_trending_group_recyclerview);
        assertEquals("Saving on groceries", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.facebook.R.id.title)).getText().toString());
        // The click starts an activity from the blog's shadow, carrying blogId "12" and
        // melvodex_forum_id 1, as checked below.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(blog).getNextStartedActivity();
        assertEquals("12", opened.getStringExtra("blogId"));
        assertEquals(1, opened.getIntExtra("melvodex_forum_id", 0));
        // open builds that Intent into a second BlogActivity and waits for its related blogs, as
        // it did for the first.
        assertEquals("Saving on groceries", ((PostContent) open(opened).adapter.getItems().get(0)).threadTitle);
    }

    /** Related blogs dismissed on one blog stay hidden on the forum's other blogs for a week. */
    @Test
    public void dismissedRelatedBlogsStayHidden() {
        BlogActivity blog = openLink("https://www.community.example/forums/?blog_id=11");
        // The more-action icon of the related-blogs row dismisses them; the marker then leaves the
        // adapter's items.
        row(blog, blog.adapter.getItems().indexOf("recommended_blogs_tag"))
                .findViewById(com.syledor.tapatalkpro.activity.R.id.google_trending_group_moreaction_icon).performClick();
        assertFalse(blog.adapter.getItems().contains("recommended_blogs_tag"));
        // A direct Intent for blog 12 on forum 1, bypassing the link, so only state kept across
        // screens can hide the related blogs.
        Intent other = new Intent(blog, BlogActivity.class).putExtra("blogId", "12").putExtra("melvodex_forum_id", 1);
        BlogActivity next = Robolectric.buildActivity(BlogActivity.class, other).setup().get();
        // Waits for any item rather than for the marker, which this test expects never to appear.
        idleUntil(() -> !next.adapter.getItems().isEmpty());
        assertFalse(next.adapter.shouldShowRelatedBlogs());
        assertFalse(next.adapter.getItems().contains("recommended_blogs_tag"));
    }
}
