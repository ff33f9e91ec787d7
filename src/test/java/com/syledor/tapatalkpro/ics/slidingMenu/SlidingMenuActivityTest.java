/*
 * Robolectric tests that open the forum home activity for a signed-in member or a guest, then
 * drive its tabs, its left drawer and the screens they start. Each test gets a ForumStatus from
 * ForumCalls.login or ForumCalls.guest and hands it to open, which caches the forum and builds the
 * activity for forum id 1. Asynchronous loads are awaited with ForumCalls.idleUntil before the
 * tests assert on adapters, started intents and dialogs. menu and tapMenu read and click the
 * drawer by entry name, and titles keeps only the Topic items of a mixed list.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.forum.cache.ForumCache;
import app.forum.home2.NotificationRefreshListener;
import app.forum.home2.SubscribeTopicFragment;
import app.forum.subforum.ForumTabFragment;
import app.topiclist.ui.ForumTabsFragment;
import app.topiclist.ui.TopicListFragment;
import com.melvodex.postlib.model.Topic;
import app.forum.subforum.SubforumBrowseFragment;
import app.forum.subforum.SubforumClickListener;
import app.forum.subforum.SubforumPresenter;
import app.util.ForumApiCall;
import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The forum's home as ByoHelper opens it once the licence check passed, on the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActivityTest {

    /**
     * JUnit builds a new test instance for every test method, so each test runs inside its own
     * StandIns rule.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** The home of the stand-in's forum (id 1), its status cached as the login left it. */
    private static SlidingMenuActivity open(ForumStatus status) {
        // The rebranding config and the name are set before updateForum, so the cached copy
        // already holds them; the first test expects this name as the action bar title.
        status.setRebrandingConfig(new RebrandingConfig());
        status.melvodexForum.setName("Community");
        ForumCache.InstanceHolder.INSTANCE.updateForum(status.melvodexForum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.setData(Uri.parse("https://www.community.example/forums"));
        // Forum id 1 is the forum just cached; the settings test below expects the same 1 back on
        // the intent that the drawer starts.
        intent.putExtra("melvodex_forum_id", 1);
        // setup() drives the activity through create, start, resume and visible; get() returns the
        // activity instance.
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The tab list fills after setup returns, so this waits until it is non-empty; callers
        // index into tabList straight away.
        ForumCalls.idleUntil(() -> !home.tabList.isEmpty());
        return home;
    }

    /**
     * The entries come in adapter order, and tapMenu relies on an entry's index here being its row
     * position in the ListView.
     */
    private static List<String> menu(SlidingMenuActivity home) {
        List<String> entries = new ArrayList<>();
        for (TabItem item : home.leftMenuFragment.tabAdapter.tabItems) entries.add(item.getDisplayName());
        return entries;
    }

    private static void tapMenu(SlidingMenuActivity home, String entry) {
        ListView list = home.leftMenuFragment.menuList;
        int position = menu(home).indexOf(entry);
        // performItemClick needs a row view, so the adapter is asked to build one for that
        // position without any layout; the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theHomeShowsTheForumsSubforumsAndATapOpensOne() {
        SlidingMenuActivity home = open(ForumCalls.login("demo", "demo123"));
        assertEquals("Community", home.getSupportActionBar().getTitle().toString());
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) tabs.add(home.tabLayout.getTabAt(i).getText().toString());
        // The tab order matters: the topic tests select index 2 as Timeline and index 3 as
        // Subscribed.
        assertEquals("[Browse, Trending, Timeline, Subscribed, More]", tabs.toString());

        // Tab 0 is a ForumTabFragment, and its first inner fragment is the subforum browser, whose
        // adapter fills asynchronously.
        SubforumBrowseFragment all = ((ForumTabFragment) home.tabList.get(0)).fragments.get(0);
        ForumCalls.idleUntil(() -> all.adapter != null && all.adapter.hasGroups());
        List<String> names = new ArrayList<>();
        // Each group's name is followed by its children's names, so group and child names share
        // one list; every group must be a key in childMap, or the inner loop gets null.
        for (Subforum group : all.adapter.data.groups) {
            names.add(group.getName());
            for (Subforum child : all.adapter.data.childMap.get(group)) names.add(child.getName());
        }
        assertEquals("[Forums, General, Early Retirement]", names.toString());

        // getChild(0, 0) is the first group's first child. The listener is called directly rather
        // than through a row click, and the activity it starts is read from the home's shadow.
        new SubforumClickListener(all).onSubforumClick(all.adapter.data.getChild(0, 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records a started intent but does not launch it, so the intent is built into
        // a new SubForumActivity by hand.
        SubForumActivity general = Robolectric.buildActivity(SubForumActivity.class, opened).setup().get();
        ForumCalls.idleUntil(() -> !general.fragment.loading);
        // The adapter mixes topics and subforum rows: titles keeps only the topics, while item 1
        // is expected to be a Subforum.
        assertEquals("[Welcome to the forum]", titles(general.fragment.adapter.getItems()).toString());
        assertEquals("Introductions", ((Subforum) general.fragment.adapter.getItems().get(1)).getName());

        // A subforum's menu shares its link as the forum names it (get_url_by_id, which its config offers).
        SubforumPresenter presenter = (SubforumPresenter) all.presenter;
        // The fetched config is copied into the same ForumStatus that the presenter holds, and
        // this happens before showActionMenu builds the menu from that presenter.
        ForumApiCall.copyConfig(ForumConfig.parse(home, 1, ForumCalls.call(presenter.forumStatus, "get_config")), presenter.forumStatus);
        presenter.showActionMenu(home, all.adapter.data.getChild(0, 0), null);
        ListView actions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The last entry of the dialog's list is tapped. The share link is resolved
        // asynchronously, so the test waits for a started activity.
        actions.performItemClick(null, actions.getCount() - 1, 0);
        ForumCalls.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the share intent it wraps sits under EXTRA_INTENT,
        // carrying the link as EXTRA_TEXT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.community.example/forums/forums/general.1/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theTopicTabsListTheForumsTopicsAndTheSubscribedOnes() {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        // The subscription is made before the home opens, so the first load of the Subscribed tab
        // already includes the topic.
        subscribeToTheWelcomeTopic(demo);
        SlidingMenuActivity home = open(demo);

        // The tab is selected before its fragment is read from tabList at the same index, so that
        // fragment has been shown and starts loading.
        home.tabLayout.getTabAt(2).select();
        TopicListFragment timeline = (TopicListFragment) ((ForumTabsFragment) home.tabList.get(2)).fragments.get(0);
        // The wait also requires at least one title, so an empty first result keeps the wait going
        // instead of failing the equality check.
        ForumCalls.idleUntil(() -> timeline.topicAdapter != null && !timeline.isLoading && titles(timeline.topicAdapter.getItems()).size() > 0);
        assertEquals("[Welcome to the forum]", titles(timeline.topicAdapter.getItems()).toString());

        home.tabLayout.getTabAt(3).select();
        SubscribeTopicFragment subscribed = (SubscribeTopicFragment) home.tabList.get(3);
        ForumCalls.idleUntil(() -> subscribed.adapter != null && titles(subscribed.adapter.getItems()).size() > 0);
        assertEquals("[Welcome to the forum]", titles(subscribed.adapter.getItems()).toString());
    }

    /** Once the last subscribed topic is unsubscribed, a pull to refresh leaves the Subscribed tab without it. */
    @Test
    public void aRefreshOfTheSubscribedTabDropsAnUnsubscribedTopic() {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        String welcome = subscribeToTheWelcomeTopic(demo);
        SlidingMenuActivity home = open(demo);
        home.tabLayout.getTabAt(3).select();
        SubscribeTopicFragment subscribed = (SubscribeTopicFragment) home.tabList.get(3);
        ForumCalls.idleUntil(() -> subscribed.adapter != null && titles(subscribed.adapter.getItems()).size() > 0);

        // The unsubscribe goes straight to the forum, so the fragment's list still holds the topic
        // until the refresh listener reloads it.
        ForumCalls.call(demo, "unsubscribe_topic", welcome);
        new NotificationRefreshListener(subscribed).onRefresh();
        // The expected result is an empty list, so the wait can only watch isLoading drop and
        // cannot wait for items.
        ForumCalls.idleUntil(() -> !subscribed.isLoading);
        assertEquals("[]", titles(subscribed.adapter.getItems()).toString());
    }

    /** The member subscribes to the forum's latest topic, the welcome topic; its id is returned. */
    private static String subscribeToTheWelcomeTopic(ForumStatus demo) {
        // This asks for topics 0 to 9. The answer's topics come as an Object[] of HashMaps, and
        // topic_id is read from the first one as a String.
        HashMap latest = ForumCalls.call(demo, "get_latest_topic", 0, 9);
        String welcome = (String) ((HashMap) ((Object[]) latest.get("topics"))[0]).get("topic_id");
        ForumCalls.call(demo, "subscribe_topic", welcome);
        return welcome;
    }

    /**
     * Anything that is not a Topic is skipped, so subforum rows in a mixed adapter list are not
     * counted; an empty input gives an empty list.
     */
    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) if (item instanceof Topic) titles.add(((Topic) item).getTitle());
        return titles;
    }

    @Test
    public void theDrawersEntriesOpenTheirScreens() {
        SlidingMenuActivity home = open(ForumCalls.login("demo", "demo123"));
        assertEquals("[Home, People, Settings, Log out]", menu(home).toString());
        tapMenu(home, "Settings");
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so an intent without the forum id extra
        // fails here.
        assertEquals(1, settings.getIntExtra("melvodex_forum_id", 0));
        tapMenu(home, "People");
        assertEquals(MembersContainerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A guest's drawer offers the login and sign-up entries instead of the account's; the sign-in
     * screen gets what the forum told the home of the account of the e-mail it asked about (prefetch_account).
     */
    @Test
    public void aGuestsDrawerOffersLogin() {
        ForumStatus guest = ForumCalls.guest();
        // An account for this e-mail is registered on the forum before the home opens, so the
        // home's lookup of the account can find it; the strings are sent as bytes in the platform
        // charset.
        ForumCalls.call(guest, "register", "abc".getBytes(), "abc12345".getBytes(), "abc@abc.abc".getBytes());
        // The guest status is put into ForumStatusCache2 here, and into ForumCache through open.
        app.util.ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        SlidingMenuActivity home = open(guest);
        assertEquals("[Home, Log in, Sign up, Settings]", menu(home).toString());
        // Log in is tapped only after the prefetched account info has arrived on the home.
        ForumCalls.idleUntil(() -> home.prefetchAccountInfo != null);
        tapMenu(home, "Log in");
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumLoginActivity.class.getName(), login.getComponent().getClassName());
        ForumLoginActivity signIn = Robolectric.buildActivity(ForumLoginActivity.class, login).setup().get();
        // The top of the login activity's fragment stack is expected to be the join fragment; its
        // account info fills asynchronously, so the test waits for it.
        app.login.connect.ForumJoinFragment join = (app.login.connect.ForumJoinFragment) signIn.fragmentStack.peek();
        ForumCalls.idleUntil(() -> join.accountInfo != null);
        assertTrue(join.accountInfo.hasUser);
        assertEquals("abc", join.accountInfo.getUsernameOrDisplayName());
    }
}
