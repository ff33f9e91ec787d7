/*
 * Robolectric tests of the forum profile screen. Each opens ProfilesActivity from an intent
 * captured from a SlidingMenuActivity, either through a topic card's avatar or through
 * ViewGroupUtilsApi14.openForumProfile. Each then waits for ProfileFragment to load forumUser and
 * lays out its RecyclerView so the header ViewHolderProfile can be found and clicked. Forum data
 * is set up and checked with direct ForumCalls.call requests made as signed-in users, so what the
 * screen shows is compared with what the server holds. Menu items are clicked by numeric id
 * through the activity's shadow, and activities started for result are answered with
 * receiveResult. One test points HttpClients at an unreachable address and restores the StandIns
 * server's address before it continues.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.password2.ProfileFragment;
import app.account.password2.ProfilePostsFragment;
import app.account.password2.RepliesFragment;
import app.account.password2.UserTopicsFragment;
import app.account.password2.ViewHolderProfile;
import app.feed.card2.TopicCardViewHolder;
import app.topiclist.ui.TopicListFragment;
import app.util.ForumApiCall;
import app.util.StringUtils;

import androidx.transition.ViewGroupUtilsApi14;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandIns;

/** A forum user's profile, opened from a topic card's avatar, on the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    /**
     * Its server is the address the ban test restores after pointing HttpClients elsewhere.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * A RecyclerView creates view holders only after measure and layout. Exact 1080×1920 specs
     * give it a full-screen size, so findViewHolderForAdapterPosition can return the header and
     * cards instead of null.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Adapter lists mix topics with other rows. Keeping only Topic titles lets assertions ignore
     * those rows: for example, [header row, Topic "Saving plans"] gives ["Saving plans"].
     */
    private static List<String> titles(List<Object> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Topic) titles.add(((Topic) item).getTitle());
        }
        return titles;
    }

    @Test
    public void theAvatarOpensTheAuthorsProfileWithTheTopicsAndRepliesTheyPosted() {
        ForumStatus demo = login("demo", "demo123");
        // The topic is created in subforum "1" with its title and body as bytes. The returned
        // map's topic_id lets the reply land in that topic, which gives demo two posts.
        HashMap topic = call(demo, "new_topic", "1", "Saving plans".getBytes(), "Half of each pay".getBytes());
        // The reply is sent with an empty subject and only a body.
        call(demo, "reply_post", "1", topic.get("topic_id"), "".getBytes(), "And the rest invested".getBytes());

        SlidingMenuActivity forumScreen = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // The status is set directly, so the fragment added below loads as demo.
        forumScreen.forumStatus = demo;
        TopicListFragment latest = TopicListFragment.newInstance("latest", 1016);
        forumScreen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, latest).commitNow();
        // Marking the fragment visible starts its load; the test waits until loading stops and the
        // new topic is listed.
        latest.setUserVisibleHint(true);
        idleUntil(() -> !latest.isLoading && titles(latest.topicAdapter.getItems()).contains("Saving plans"));
        layOut(latest.recyclerView);
        // The adapter position is the topic's index among the topics plus the count of non-topic
        // rows. For [banner, T1, "Saving plans"] this gives 1 + (3 − 2) = 2. It holds only while
        // every non-topic row comes before the topics.
        int position = titles(latest.topicAdapter.getItems()).indexOf("Saving plans")
                + latest.topicAdapter.getItems().size() - titles(latest.topicAdapter.getItems()).size();
        ((TopicCardViewHolder) latest.recyclerView.findViewHolderForAdapterPosition(position)).avatarView.performClick();

        // Resolving the intent through the package manager shows it reaches ProfilesActivity
        // through the manifest, not just by a class name that happens to match.
        Intent opened = shadowOf(forumScreen).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(),
                forumScreen.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class, opened).setup().get();
        ProfileFragment profile = (ProfileFragment) screen.currentFragment;
        idleUntil(() -> profile.forumUser != null);
        assertEquals("demo", profile.forumUser.getName());
        // Two posts: the topic and the reply created above.
        assertEquals(2, profile.forumUser.getPostCount());
        layOut(profile.recyclerView);
        ViewHolderProfile header = (ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("demo", header.usernameView.getText().toString());
        assertEquals("2", header.postCountView.getText().toString());

        // The posts row replaces currentFragment with ProfilePostsFragment, whose topics and
        // replies pages are created asynchronously.
        header.postsLayout.performClick();
        ProfilePostsFragment posts = (ProfilePostsFragment) screen.currentFragment;
        idleUntil(() -> posts.fragments != null && posts.fragments.size() == 2);
        UserTopicsFragment topics = (UserTopicsFragment) posts.fragments.get(0);
        RepliesFragment replies = (RepliesFragment) posts.fragments.get(1);
        idleUntil(() -> topics.adapter != null && !topics.loading && replies.adapter != null && !replies.loading);
        assertEquals(List.of("Saving plans"), titles(topics.adapter.getItems()));
        // The replies page lists the reply under its topic's title, so both pages show the same
        // title.
        assertEquals(List.of("Saving plans"), titles(replies.adapter.getItems()));
    }

    /** Another user's avatar in their profile opens it full screen; its close button closes it. */
    @Test
    public void theProfilesAvatarOpensItsPreview() {
        ForumStatus demo = login("demo", "demo123");
        SlidingMenuActivity forumScreen = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // The admin's id is looked up by name, so the profile opens for another user.
        String adminId = (String) call(demo, "get_user_info", "admin".getBytes()).get("user_id");
        // The avatar URL passed here is what the profile later hands to the preview under
        // "avatar_url".
        ViewGroupUtilsApi14.openForumProfile(forumScreen, "admin", adminId, "https://www.community.example/avatars/admin.png", demo.melvodexForum);
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(forumScreen).getNextStartedActivity()).setup().get();
        ProfileFragment profile = (ProfileFragment) screen.currentFragment;
        idleUntil(() -> profile.forumUser != null);
        layOut(profile.recyclerView);
        ((ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0)).avatarView.performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(AvatarPreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.community.example/avatars/admin.png", opened.getStringExtra("avatar_url"));
        AvatarPreviewActivity preview = Robolectric.buildActivity(AvatarPreviewActivity.class, opened).setup().get();
        // The close button finishes the preview.
        preview.findViewById(com.syledor.tapatalkpro.activity.R.id.avatar_preview_close).performClick();
        assertEquals(true, preview.isFinishing());
    }

    /** A moderator bans a user from their profile's menu; back from the ban screen, the profile shows the ban. */
    @Test
    public void aModeratorBansTheUserFromTheirProfile() {
        ForumStatus admin = login("admin", "admin123");
        String demoId = (String) call(admin, "get_user_info", "demo".getBytes()).get("user_id");
        SlidingMenuActivity forumScreen = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // An empty avatar URL is passed; this test does not need the avatar.
        ViewGroupUtilsApi14.openForumProfile(forumScreen, "demo", demoId, "", admin.melvodexForum);
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(forumScreen).getNextStartedActivity()).setup().get();
        ProfileFragment profile = (ProfileFragment) screen.currentFragment;
        // Item 54 exists only once the user has loaded and the toolbar menu has been rebuilt, so
        // the test waits for both before clicking it.
        idleUntil(() -> profile.forumUser != null && screen.toolbar.getMenu().findItem(54) != null);

        shadowOf(screen).clickMenuItem(54);
        ShadowActivity.IntentForResult ban = shadowOf(screen).getNextStartedActivityForResult();
        // The ban screen is started for result with request code 500 and the target's name in
        // "username".
        assertEquals(500, ban.requestCode);
        assertEquals("demo", ban.intent.getStringExtra("username"));
        BanUserActivity banScreen = Robolectric.buildActivity(BanUserActivity.class, ban.intent).setup().get();
        // A ban that never reaches the forum tells the moderator why, and the screen stays.
        System.setProperty(app.network.request.HttpClients.PROPERTY, "127.0.0.1:1");
        // With HttpClients pointed at an unreachable port, the ban request fails.
        banScreen.findViewById(com.syledor.tapatalkpro.activity.R.id.ban_button).performClick();
        // The failure toast is engine_response_exception_msg, filled with the method name and the
        // forum's name.
        idleUntil(() -> banScreen.getString(R.string.engine_response_exception_msg, "m_ban_user",
                admin.melvodexForum.getName()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, banScreen.isFinishing());
        // The property is process-wide, so it has to be restored before the second click;
        // otherwise that click, and every later call, would fail the same way.
        System.setProperty(app.network.request.HttpClients.PROPERTY, standIns.server.address());
        banScreen.findViewById(com.syledor.tapatalkpro.activity.R.id.ban_button).performClick();
        idleUntil(banScreen::isFinishing);
        // The ban screen's result code is passed back to the profile screen with the original
        // intent, which makes the profile reload the user; the test then waits for isBan.
        shadowOf(screen).receiveResult(ban.intent, shadowOf(banScreen).getResultCode(), null);
        idleUntil(() -> profile.forumUser != null && profile.forumUser.isBan());
        layOut(profile.recyclerView);
        ViewHolderProfile header = (ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, header.banLogo.getVisibility());
    }

    /** A user's profile as the app opens it (a topic card's avatar or a mention) for the signed-in status, the forum's config read. */
    private static ProfileFragment profileOf(ForumStatus me, String name) {
        // The forum's get_config is parsed and copied onto the status, as the app does when it
        // opens the forum. Menu items that depend on the config, such as the lift-ban item, rely
        // on this.
        ForumApiCall.copyConfig(ForumConfig.parse(RuntimeEnvironment.getApplication(), me.getId(), call(me, "get_config")), me);
        SlidingMenuActivity forumScreen = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        String id = (String) call(me, "get_user_info", name.getBytes()).get("user_id");
        ViewGroupUtilsApi14.openForumProfile(forumScreen, name, id, "", me.melvodexForum);
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(forumScreen).getNextStartedActivity()).setup().get();
        ProfileFragment profile = (ProfileFragment) screen.currentFragment;
        idleUntil(() -> profile.forumUser != null);
        layOut(profile.recyclerView);
        return profile;
    }

    /** On a forum without advanced search, a pull on the user's topics and replies shows them again, once each. */
    @Test
    public void aPullReloadsTheUsersTopicsAndRepliesWithoutAdvancedSearch() {
        ForumStatus demo = login("demo", "demo123");
        HashMap topic = call(demo, "new_topic", "1", "Saving plans".getBytes(), "Half of each pay".getBytes());
        call(demo, "reply_post", "1", topic.get("topic_id"), "".getBytes(), "And the rest invested".getBytes());
        ProfileFragment profile = profileOf(demo, "demo");
        // Advanced search is turned off after the profile opens but before the posts pages exist,
        // so both pages load without it.
        demo.setIsAdvancedSearch(false);
        ((ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0)).postsLayout.performClick();
        ProfilePostsFragment posts = (ProfilePostsFragment) ((ProfilesActivity) profile.getActivity()).currentFragment;
        idleUntil(() -> posts.fragments != null && posts.fragments.size() == 2);
        UserTopicsFragment topics = (UserTopicsFragment) posts.fragments.get(0);
        RepliesFragment replies = (RepliesFragment) posts.fragments.get(1);
        idleUntil(() -> topics.adapter != null && !topics.loading && replies.adapter != null && !replies.loading);

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(topics.refreshLayout, "mListener")).onRefresh();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(replies.refreshLayout, "mListener")).onRefresh();
        // The refresh listeners are read from SwipeRefreshLayout's private mListener and called
        // directly, which replaces a pull gesture; the test waits for both reloads to finish.
        idleUntil(() -> !topics.loading && !replies.loading);
        // Exactly one title per page after the refresh shows the reload replaced the earlier items
        // instead of appending a second copy.
        assertEquals(List.of("Saving plans"), titles(topics.adapter.getItems()));
        assertEquals(List.of("Saving plans"), titles(replies.adapter.getItems()));
    }

    /** A member ignores another from the profile's menu: the menu then offers to unignore, and the profile opened again shows them ignored. */
    @Test
    public void aMemberIgnoresAnotherFromTheirProfile() {
        ForumStatus demo = login("demo", "demo123");
        ProfileFragment profile = profileOf(demo, "admin");
        ProfilesActivity screen = (ProfilesActivity) profile.getActivity();
        // Item 57 is the ignore toggle; its title is read before and after the click.
        idleUntil(() -> screen.toolbar.getMenu().findItem(57) != null);
        assertEquals(screen.getString(R.string.profile_ignore_user), screen.toolbar.getMenu().findItem(57).getTitle().toString());

        shadowOf(screen).clickMenuItem(57);
        // The click toggles ignore on the loaded user, and the menu title flips to unignore.
        idleUntil(() -> profile.forumUser.isIgnoreUser());
        assertEquals(screen.getString(R.string.profile_unignore_user), screen.toolbar.getMenu().findItem(57).getTitle().toString());
        // Opening the profile again loads the user from the server, so the ignore state shown
        // there comes from the server. The header's action row is hidden for an ignored user.
        ProfileFragment again = profileOf(demo, "admin");
        assertTrue(again.forumUser.isIgnoreUser());
        assertEquals(View.GONE, ((ViewHolderProfile) again.recyclerView.findViewHolderForAdapterPosition(0)).actionLayout.getVisibility());
    }

    /** A member's own avatar: a picture from the gallery becomes their avatar; "remove" leaves the profile without one. */
    @Test
    public void aMemberUploadsAndRemovesTheirAvatar() throws Exception {
        ForumStatus demo = login("demo", "demo123");
        // Storage permission is granted before the avatar menu is used; the gallery choice then
        // starts a picker for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileFragment profile = profileOf(demo, "demo");
        ProfilesActivity screen = (ProfilesActivity) profile.getActivity();
        ((ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0)).avatarView.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three choices. This test uses index 1 to upload from the gallery and index 2 to remove
        // the avatar.
        assertEquals(3, choices.getCount());
        choices.performItemClick(choices, 1, 1);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is a single Image under "image". The upload runs asynchronously, so
        // the test waits for a non-empty icon URL.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("image", new Image(picture.getPath(), "me.png", 0, "image/png")));
        idleUntil(() -> !StringUtils.isEmptyString(profile.forumUser.getIconUrl()));

        // The header is rebound after the update, so the list is laid out again before the avatar
        // is clicked.
        layOut(profile.recyclerView);
        ((ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0)).avatarView.performClick();
        choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices, 2, 2);
        idleUntil(() -> screen.getString(R.string.remove_avatar_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StringUtils.isEmptyString(profile.forumUser.getIconUrl()));
        // A newly opened profile also has no icon URL, which shows the removal reached the server.
        assertTrue(StringUtils.isEmptyString(profileOf(demo, "demo").forumUser.getIconUrl()));
    }

    /** A moderator lifts a member's ban from their profile's menu; the member can sign in and post again. */
    @Test
    public void aModeratorLiftsTheBanFromTheProfile() {
        ForumStatus admin = login("admin", "admin123");
        // The ban is placed with a direct m_ban_user call; the 1 and "spam" are passed as given.
        call(admin, "m_ban_user", "demo".getBytes(), 1, "spam".getBytes());
        // The forum's get_config, read as the app loads it when it opens the forum: a XenForo forum, where a ban can be lifted.
        ProfilesActivity screen = (ProfilesActivity) profileOf(admin, "demo").getActivity();
        // Item 55, the lift-ban entry, appears only once the user and the config have loaded.
        idleUntil(() -> screen.toolbar.getMenu().findItem(55) != null);

        shadowOf(screen).clickMenuItem(55);
        // Lifting the ban asks for confirmation; the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "unban success!".equals(ShadowToast.getTextOfLatestToast()));
        // demo signs in again, and a new topic that succeeds shows the ban was lifted on the
        // server.
        assertEquals(true, call(login("demo", "demo123"), "new_topic", "1", "Back again".getBytes(), "Hello".getBytes()).get("result"));
    }
}
