/*
 * Opens a private message the way a notification does and checks what the five links in its body
 * become. Admin sends the demo account a message whose BBCode holds five links: a thread, a blog
 * post, a subforum, an outside page and the forum home. The test then stores demo's forum in
 * ForumCache and hands ForumLinkHelper a RedirectBean that names the message. The started
 * PMContentActivity is built from that intent, and each link's card is tapped in turn. nextStarted
 * takes each intent the screen starts. Card index i matches the i-th link in the message, so the
 * taps follow message order.
 */
package app.pm.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.card.UniversalCardView;
import app.forum.cache.ForumCache;
import app.forum.link.ForumLinkHelper;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandIns;

/** A private message's links, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkParseCallbackTest {

    /**
     * A JUnit rule, so it is applied around each test method.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * A message opened from its link shows its links as cards, a forum thread's with its preview (the
     * thread's title); a tap on a card of a link to the forum resolves it (the vendor's redirect) and
     * opens the thread, the blog post, the subforum (loaded when the forum's subforums are not
     * stored yet) or the forum's home in the app; a link to another site opens outside.
     */
    @Test
    public void aMessagesLinksShowAsCardsThatOpenTheForumsScreens() {
        String thread = "https://www.community.example/forums/threads/102/";
        String blog = "https://www.community.example/forums/?blog_id=11";
        String subforum = "https://www.community.example/forums/forums/introductions.2/";
        String other = "https://www.example.org/page";
        String home = "https://www.community.example/forums/";
        // create_message answers a map whose msg_id is the new message's id; it is kept so the
        // RedirectBean can point at this message.
        String id = (String) call(login("admin", "admin123"), "create_message", new Object[] {"demo".getBytes()},
                "Read this".getBytes(), ("See [url=" + thread + "]the welcome thread[/url] [url]" + blog + "[/url] [url]"
                        + subforum + "[/url] [url]" + other + "[/url] [url]" + home + "[/url]").getBytes()).get("msg_id");
        ForumStatus demo = login("demo", "demo123");
        // Stored under key "1", matching the forum id 1 that the last assertion expects in the
        // home link's intent.
        ForumCache.InstanceHolder.INSTANCE.forumMap.put("1", demo.melvodexForum);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedirectBean link = new RedirectBean();
        link.forum = demo.melvodexForum;
        link.linkOpenMode = new LinkOpenModeBean(thread);
        // With the open mode and pmId set, handleNotificationAction starts the message screen;
        // that intent is taken from the host's shadow and used to build PMContentActivity.
        link.linkOpenMode.openMode = 260;
        link.linkOpenMode.pmId = id;
        ForumLinkHelper.handleNotificationAction(host, link);
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        PmContentFragment content = screen.fragment;
        // Link previews load in the background; the wait ends once the cache holds an entry for
        // the thread link, and that entry is the data the first card must show.
        idleUntil(() -> content.userCache != null && content.userCache.containsKey(thread));
        UniversalCardView card = (UniversalCardView) content.linksView.getChildAt(0);
        assertEquals(content.userCache.get(thread), card.cardData);
        // The thread card hides its plain link text and shows the preview's title and the link's
        // label, so it is tapped through detailView; the later cards are tapped through linkText.
        assertEquals(View.GONE, card.linkText.getVisibility());
        assertEquals("Welcome to the forum", ((TextView) card.detailView.findViewById(com.melvodex.postlib.R.id.title)).getText().toString());
        assertEquals("the welcome thread", ((TextView) card.detailView.findViewById(com.melvodex.postlib.R.id.des_link_text)).getText().toString());

        card.detailView.performClick();
        Intent opened = nextStarted(screen);
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("topic_id"));
        ((UniversalCardView) content.linksView.getChildAt(1)).linkText.performClick();
        opened = nextStarted(screen);
        assertEquals(BlogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("blogId"));
        ((UniversalCardView) content.linksView.getChildAt(2)).linkText.performClick();
        opened = nextStarted(screen);
        assertEquals(SubForumActivity.class.getName(), opened.getComponent().getClassName());
        // The subforum screen is built from the started intent, and its subforum field fills in
        // asynchronously, hence the wait before reading its name.
        SubForumActivity introductions = Robolectric.buildActivity(SubForumActivity.class, opened).setup().get();
        idleUntil(() -> introductions.subforum != null);
        assertEquals("Introductions", introductions.subforum.getName());
        // A browser is registered for this exact VIEW intent so the outside link resolves to
        // something to start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(other)), browser);
        ((UniversalCardView) content.linksView.getChildAt(3)).linkText.performClick();
        opened = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(other, opened.getDataString());
        ((UniversalCardView) content.linksView.getChildAt(4)).linkText.performClick();
        opened = nextStarted(screen);
        assertEquals(SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("melvodex_forum_id", 0));
    }

    /**
     * Waits until the screen has started an activity, then consumes that intent, so each call
     * returns the next one in order and a leftover intent would shift every later check.
     */
    private static Intent nextStarted(Activity screen) {
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
