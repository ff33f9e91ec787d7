/*
 * Opens ForumSearchActivity on forum 1 for a given channel, then searches by typing into its field
 * and pressing Enter. The channel decides the first page: channel_thread gives a
 * TopicSearchFragment of posts grouped by topic, and channel_subforum a TopicTitleSearchFragment
 * of topic cards. Each test waits for the page's isReady before searching and then polls with
 * waitFor. Topics created through ForumCalls beforehand give some searches more to match.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.forum.search.SearchLoadMoreListener;
import app.forum.search.TopicReplyGroup;
import app.forum.search.TopicCardViewHolder;
import app.forum.search.TopicSearchFragment;
import app.forum.search.TopicTitleSearchFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/**
 * The search screen of a thread: words typed and sent with Enter are searched on the forum's
 * stand-in, and the post tab lists the matching topic with its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void typedWordsListMatchingPosts() throws Exception {
        ForumSearchActivity activity = open("channel_thread");
        TopicSearchFragment posts = (TopicSearchFragment) activity.fragments.get(0);
        // The search is sent only after the page reports it is ready.
        waitFor(() -> posts.isReady);

        search(activity, "rules");
        waitFor(() -> !posts.topicAdapter.items.isEmpty());
        // The first item groups the matching topic with its matching replies; here one reply
        // matched.
        TopicReplyGroup group = (TopicReplyGroup) posts.topicAdapter.items.get(0);
        assertEquals("Welcome to the forum", group.topic.getTitle());
        assertEquals(1, group.replies.size());
    }

    /** Twenty-five matching posts: scrolling loads pages until all of them are listed. */
    @Test
    public void loadingMoreListsEveryMatchingPost() throws Exception {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        // Creates 25 topics in forum "1", titled Harbour 1 to Harbour 25; the lowercase query
        // below is expected to match all of them.
        for (int i = 1; i <= 25; i++) ForumCalls.call(demo, "new_topic", "1", ("Harbour " + i).getBytes(), "Boats".getBytes());
        ForumSearchActivity activity = open("channel_thread");
        TopicSearchFragment posts = (TopicSearchFragment) activity.fragments.get(0);
        waitFor(() -> posts.isReady);

        search(activity, "harbour");
        waitFor(() -> !posts.topicAdapter.items.isEmpty() && !posts.isLoading);
        // Each round calls onLoadMore as scrolling would and waits for that page to load; the loop
        // ends when the list reports noMore.
        while (!posts.recyclerView.noMore) {
            new SearchLoadMoreListener(posts).onLoadMore();
            waitFor(() -> !posts.isLoading);
        }
        // Exactly 25 items means no page was repeated or lost.
        assertEquals(25, posts.topicAdapter.items.size());
    }

    @Test
    public void topicsTabListsMatchingTopicsAsCards() throws Exception {
        ForumSearchActivity activity = open("channel_subforum");
        TopicTitleSearchFragment topics = (TopicTitleSearchFragment) activity.fragments.get(0);
        waitFor(() -> topics.isReady);

        search(activity, "welcome");
        waitFor(() -> !topics.adapter.items.isEmpty());
        assertEquals("Welcome to the forum", ((Topic) topics.adapter.items.get(0)).getTitle());
        TopicCardViewHolder card = firstCard(topics);
        assertEquals("Welcome to the forum", card.titleView.getText().toString());
    }

    /** Words with a bracket, such as a sad face, are matched as typed: the topic's card shows. */
    @Test
    public void wordsWithABracketListTheirTopic() throws Exception {
        // The title ends in a bracket, which the search must match as typed.
        ForumCalls.call(ForumCalls.login("demo", "demo123"), "new_topic", "1", "Closed for today :(".getBytes(), "Sorry".getBytes());
        ForumSearchActivity activity = open("channel_subforum");
        TopicTitleSearchFragment topics = (TopicTitleSearchFragment) activity.fragments.get(0);
        waitFor(() -> topics.isReady);

        search(activity, "today :(");
        waitFor(() -> !topics.adapter.items.isEmpty());
        TopicCardViewHolder card = firstCard(topics);
        assertEquals("Closed for today :(", card.titleView.getText().toString());
    }

    /** The user types the words and presses Enter. */
    private static void search(ForumSearchActivity activity, String words) {
        activity.searchInput.setText(words);
        // Only the key-down of Enter is dispatched, and that alone sends the search.
        activity.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The topics tab laid out on a phone-sized screen: the card of its first topic. */
    private static TopicCardViewHolder firstCard(TopicTitleSearchFragment topics) {
        topics.recyclerView.measure(1080, 1920);
        topics.recyclerView.layout(0, 0, 1080, 1920);
        // The card at adapter position 0 exists once the list has been laid out.
        return (TopicCardViewHolder) topics.recyclerView.findViewHolderForAdapterPosition(0);
    }

    private static ForumSearchActivity open(String channel) {
        // Builds forum 1 and caches its initial ForumStatus, so the activity finds it by the
        // melvodex_forum_id extra.
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setName("Community");
        forum.setUrl("https://www.community.example/forums");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumStatusCache2.SingletonHolder.INSTANCE.put(
                ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumSearchActivity.class)
                .putExtra("tapatalkforum", forum)
                .putExtra("melvodex_forum_id", 1)
                .putExtra("extra_channel", channel);
        return Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 s, stopping early once the condition holds. Sleeping
        // gives work off the main thread time to finish, and idling runs what it posts.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition still false after the last round fails the test
        // instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
