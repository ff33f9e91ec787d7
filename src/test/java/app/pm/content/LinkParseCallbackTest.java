package app.pm.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.card.UniversalCardView;
import app.forum.cache.ForumCache;
import app.forum.link.ForumLinkHelper;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandIns;

/** A private message's links, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkParseCallbackTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * A message opened from its link shows its link as a card, which gets its preview (the linked
     * thread's title); a tap on the card of a link to the forum resolves it, and opens it as a link
     * where the resolver fails (the stand-in answers none of the resolver's vendor calls).
     */
    @Test
    public void aMessagesLinkShowsAsACardThatOpensTheLink() {
        String thread = "https://www.community.example/forums/threads/102/";
        String id = (String) call(login("admin", "admin123"), "create_message", new Object[] {"demo".getBytes()},
                "Read this".getBytes(), ("See [url=" + thread + "]the welcome thread[/url]").getBytes()).get("msg_id");
        ForumStatus demo = login("demo", "demo123");
        ForumCache.InstanceHolder.INSTANCE.forumMap.put("1", demo.melvodexForum);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedirectBean link = new RedirectBean();
        link.forum = demo.melvodexForum;
        link.linkOpenMode = new LinkOpenModeBean(thread);
        link.linkOpenMode.openMode = 260;
        link.linkOpenMode.pmId = id;
        ForumLinkHelper.handleNotificationAction(host, link);
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        PmContentFragment content = screen.fragment;
        idleUntil(() -> content.userCache != null && content.userCache.containsKey(thread));
        UniversalCardView card = (UniversalCardView) content.linksView.getChildAt(0);
        assertEquals(content.userCache.get(thread), card.cardData);
        assertEquals(View.GONE, card.linkText.getVisibility());
        assertEquals("Welcome to the forum", ((TextView) card.detailView.findViewById(com.melvodex.postlib.R.id.title)).getText().toString());
        assertEquals("the welcome thread", ((TextView) card.detailView.findViewById(com.melvodex.postlib.R.id.des_link_text)).getText().toString());

        card.detailView.performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(thread, opened.getDataString());
    }
}
