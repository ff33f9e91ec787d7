package app.notice.award;

import android.content.Intent;
import android.view.View;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.link.ForumLinkHelper;
import app.forum.home.ProfileTopicAdapter;
import app.feed.item.TopicModerator;
import app.forum.home.TopicClickListener;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import stubs.server.ForumCalls;
import stubs.server.StandIns;

import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

/** The thread screen against the forum's stand-in, which holds one thread ("Welcome", id 102) of two posts. */
@RunWith(RobolectricTestRunner.class)
public class ThreadFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Taps the thread in a topic list, or picks "first unread" in its topic menu, and waits for
     * its posts on the thread screen.
     */
    private ThreadFragment openThread(ForumStatus status, int posts, boolean firstUnread) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        ProfileTopicAdapter topics = new ProfileTopicAdapter(host, status, list);
        Topic welcome = new Topic();
        welcome.setId("102");
        // The click below is at position 0, so the topic must be the adapter's first item.
        topics.getDataList().add(welcome);
        if (firstUnread) {
            TopicModerator menu = new TopicModerator(host, status);
            // openTopicFeed reads the menu's topic, so it is set first.
            menu.topic = welcome;
            menu.openTopicFeed(2, null);
        } else {
            new TopicClickListener(topics, status, host).onItemClick(list, null, 0, 0);
        }
        // The thread screen is built from the intent that the tap or menu started.
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ThreadFragment fragment = screen.threadFragment;
        // Waits on postsById, which fills as the posts arrive.
        idleUntil(() -> fragment.postsById.size() == posts);
        return fragment;
    }

    /** The text a row of the list binds into the view of that id. */
    private static String text(ThreadFragment fragment, int position, int id) {
        // A fresh holder is created and bound outside any layout, so this works for rows that are
        // not on screen.
        RecyclerView.ViewHolder row = fragment.adapter.onCreateViewHolder(fragment.recyclerView,
                fragment.adapter.getItemViewType(position));
        fragment.adapter.onBindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** A link to the thread's second post opens the thread screen at the page that holds it. */
    @Test
    public void aPostLinkShowsTheThreadsPostsInOrder() {
        ForumStatus guest = ForumCalls.guest();
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedirectBean link = new RedirectBean();
        link.forum = guest.melvodexForum;
        link.linkOpenMode = new LinkOpenModeBean("https://www.community.example/forums/threads/102/post-104");
        link.linkOpenMode.openMode = 259;
        link.linkOpenMode.topicId = "102";
        link.linkOpenMode.postId = "104";
        ForumLinkHelper.handleNotificationAction(host, link);
        ThreadFragment fragment = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get().threadFragment;
        idleUntil(() -> fragment.postsById.size() == 2);
        ArrayList<Object> items = fragment.adapter.getItems();
        assertEquals("Please read the rules before posting.", ((PostData) items.get(0)).content);
        assertEquals("Questions go in the General forum.", ((PostData) items.get(1)).content);
        // After the posts comes the bottom tag row: index 2 for two posts.
        assertEquals("THREAD_PAGE_BOTTOM_TAG", items.get(2));
        assertEquals("admin", text(fragment, 0, com.melvodex.postlib.R.id.post_author_name));
        assertEquals("#2", text(fragment, 1, com.melvodex.postlib.R.id.post_reply_floornumber));
        assertEquals("Welcome to the forum", fragment.topic.getTitle());
        assertEquals(fragment.activity.getString(com.melvodex.iap.R.string.thread_end), text(fragment, 2, com.melvodex.postlib.R.id.text));
        // Two posts fit on one ten-post page.
        assertEquals(1, fragment.getPageCount());
        // A post's award count opens the list of who gave that post awards.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 1920);
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.melvodex.postlib.R.id.award_count_text).performClick();
        Intent awards = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(GaldeDexListContainerActivity.class.getName(), awards.getComponent().getClassName());
        assertEquals(GaldeDexType.AWARD, awards.getSerializableExtra("react_type"));
        assertEquals(((PostData) items.get(0)).postId, ((PostData) awards.getParcelableExtra("post_data")).postId);
    }

    /** Ten posts a page: the count of pages, the last page, and the block a page reload asks for. */
    @Test
    public void pagesHoldTenPosts() {
        // fetchThread echoes the requested range as the title, so the block the loader asks for
        // can be read back.
        ThreadFragment fragment = new ThreadFragment() {
            @Override
            public Observable<Topic> fetchThread(int start, int end, boolean showProgress) {
                Topic asked = new Topic();
                asked.setTitle(start + "-" + end);
                return Observable.just(asked);
            }
        };
        fragment.topic = new Topic();
        // 34 replies plus the first post give 35 posts; 35 at ten a page is 4 pages.
        fragment.topic.setReplyCount(34);
        assertEquals(35, fragment.getPostCount());
        assertEquals(4, fragment.getPageCount());
        // Index 29 ends page 3 (posts 20-29), so it is not on the last page. Index 34 is on page
        // 4.
        fragment.lastPostIndex = 29;
        assertFalse(fragment.isOnLastPage());
        fragment.lastPostIndex = 34;
        assertTrue(fragment.isOnLastPage());

        Topic empty = new Topic();
        empty.setPostDatas(new ArrayList<>());
        fragment.lastPostIndex = 23;
        // An empty page with lastPostIndex 23 reloads the block holding index 23: posts 20 to 29.
        Topic reloaded = ((Observable<Topic>) new TopicPageLoader(fragment).call(empty)).toBlocking().single();
        assertEquals("20-29", reloaded.getTitle());
    }

    /** A member may like a post but not delete it; a moderator's delete takes it off the list and off the members' thread. */
    @Test
    public void membersLikePostsAndModeratorsDeleteThem() {
        ThreadFragment member = openThread(login("demo", "demo123"), 2, false);
        PostData reply = (PostData) member.adapter.getItems().get(1);
        // A member's delete is refused: the progress dialog closes and the reply stays in the
        // list.
        new DeletePostClickListener(member, reply, reply.getPostId()).onClick(null, 0);
        idleUntil(() -> !member.progressDialog.isShowing());
        assertTrue(member.adapter.getItems().contains(reply));
        member.onViewAction(1, null, 1);
        // The like is checked on the forum itself: the second post's likes_info must list one
        // like.
        idleUntil(() -> ((Object[]) ((HashMap) ((Object[]) call(member.forumStatus, "get_thread", "102").get("posts"))[1])
                .get("likes_info")).length == 1);

        ThreadFragment moderator = openThread(login("admin", "admin123"), 2, true);
        PostData post = (PostData) moderator.adapter.getItems().get(1);
        new DeletePostClickListener(moderator, post, post.getPostId()).onClick(null, 0);
        idleUntil(() -> !moderator.adapter.getItems().contains(post));
        // After the moderator's delete, the member's reopened thread has one post, so the bottom
        // tag sits at index 1.
        assertEquals(1, openThread(login("demo", "demo123"), 1, false).adapter.getItems().indexOf("THREAD_PAGE_BOTTOM_TAG"));
    }
}
