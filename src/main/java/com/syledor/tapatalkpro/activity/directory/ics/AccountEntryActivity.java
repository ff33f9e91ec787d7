package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.account.ForumListHelper;
import app.account.entry.ActivityBoundCallback;
import app.account.entry.FeedTabClickListener;
import app.account.entry.HomeTabClickListener;
import app.account.entry.InboxTabClickListener;
import app.account.entry.NotificationTabClickListener;

import app.account.entry.EmailConfirmListener;
import app.base.BaseFragment2;
import app.cache2.PrefsUtil;
import app.directory.selectmember.MessageInboxFragment;
import app.feed.card.FeedFragment;
import app.forum.cache.ForumCache;
import app.forum.follow.pager.FragmentListPagerAdapter;
import app.forum.link.ForumCacheManager;
import app.forum.ui.EmailDialogs;
import app.kin.KinManager;
import app.notice.award.ForumIntentBuilder;
import app.notification.NotificationTabFragment;
import app.post.data.Task;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragment;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The signed-in home: a pager of tabs with a bar of tab buttons below it. The tab shown first is
 * the one the "location_tag" extra names (feed, inbox, notification, me, home), else the last
 * visited tab, else the default tab the sign-in stored. The tabs built are the feed ("tab_feed",
 * first, as its tab button's listener expects), the followed groups ("tab_home", second), the
 * inbox ("tab_inbox", third), the notifications ("tab_notification", fourth, as the tab buttons'
 * listeners count them) and the profile ("tab_me"); a tab that is named but not built opens the
 * first one. Once the followed forums are read, the account's info is synced
 * (ForumListHelper, AccountEntryUserInfoCallback).
 */
public class AccountEntryActivity extends BaseToolbarActivity {

    /** The notification list stops its pull-to-refresh while the pager is dragged sideways. */
    public interface TouchRefreshListener {
        void disableRefreshOnTouch();

        void enableRefreshOnTouch();
    }

    /** The feed stops its pull-to-refresh while the pager is dragged sideways. */
    public interface SwipeLockListener {
        void disableSwipeRefresh();

        void restoreSwipe();
    }

    /** The inbox stops its pull-to-refresh while the pager is dragged sideways. */
    public interface InboxListener {
        void lockRefresh();

        void restoreRefresh();
    }

    public TouchRefreshListener touchListener;
    public ViewPager viewPager;
    public LinearLayout tabBar;
    public List<BaseFragment2> fragmentList = new ArrayList<>();
    public List<String> tabNames = new ArrayList<>();
    public int currentTab;
    public NotificationTabFragment notificationFragment;
    public EntryProfileFragment profileFragment;
    public FeedFragment feedFragment;
    public MessageInboxFragment inboxFragment;
    /** After a sign-in from the feed: the fragment reloaded, the one refreshed, and onResume's rebuild. */
    public FeedFragment reloadableFragment;
    public SwipeRefreshLayout.OnRefreshListener refreshableFragment;
    public boolean needRefresh;
    /** The feed's unread count, shown on its tab's badge, and the tip that leads to the new cards. */
    public int feedUnreadCount;
    public TextView unreadBadge;
    public TextView tipView;
    public TeldaRaListFragment homeFragment;
    /** The account sync's state: answers after onStop are dropped; the message tab is told once. */
    public boolean stopped;
    public boolean accountsLoaded;
    public boolean msgTabUpdated;
    public boolean pendingProfileConfirm;
    public UserSession userSession;
    public SharedPreferences prefs;
    public ForumListHelper forumListHelper;
    public Collection<MelvodexForum> forums;
    /** The new-message prompt's item (ConversationClickListener opens it): nothing sets it yet. */
    public Activity hostActivity = this;
    public boolean hasNewConversation;
    public boolean hasNewPm;
    public Conversation conversation;
    public String conversationId;
    public String forumId;
    public PrivateMessage pm;
    public String topicId;
    public String topicTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_layout);
        ForumCacheManager.getInstance().addActivity(this);
        viewPager = findViewById(R.id.account_entry_pager);
        tabBar = findViewById(R.id.account_entry_tabs);
        unreadBadge = findViewById(R.id.account_entry_feed_badge);
        tipView = findViewById(R.id.account_entry_tip);

        feedFragment = new FeedFragment();
        reloadableFragment = feedFragment;
        refreshableFragment = feedFragment;
        addTab("tab_feed", feedFragment, getString(R.string.account_entry_tab_feed));
        // Child 0 is the button addTab made for the feed; setting a new listener replaces addTab's
        // page switch. The indexes 0 to 3 here only hold while the addTab calls keep this order.
        tabBar.getChildAt(0).setOnClickListener(new FeedTabClickListener(this));
        homeFragment = new TeldaRaListFragment();
        addTab("tab_home", homeFragment, getString(R.string.groups));
        tabBar.getChildAt(1).setOnClickListener(new HomeTabClickListener(this));

        inboxFragment = new MessageInboxFragment();
        addTab("tab_inbox", inboxFragment, getString(R.string.inbox));
        tabBar.getChildAt(2).setOnClickListener(new InboxTabClickListener(this));
        notificationFragment = new NotificationTabFragment();
        // Creating the profile fragment here doesn't change its place: the order of the addTab
        // calls alone sets tab positions.
        profileFragment = new EntryProfileFragment();
        addTab("tab_notification", notificationFragment, getString(R.string.notifications));
        tabBar.getChildAt(3).setOnClickListener(new NotificationTabClickListener(this));
        addTab("tab_me", profileFragment, getString(R.string.account_entry_tab_me));
        // Every tab stays in memory. The drag handler below calls the feed and inbox fragments
        // directly, and the badges address every tab button.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A sideways drag would otherwise also count as a pull-to-refresh in the page
                // under the finger. SETTLING changes nothing; IDLE gives refresh back.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    feedFragment.disableSwipeRefresh();
                    inboxFragment.lockRefresh();
                    // Null until the notification list registers itself.
                    if (touchListener != null) touchListener.disableRefreshOnTouch();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    feedFragment.restoreSwipe();
                    inboxFragment.restoreRefresh();
                    if (touchListener != null) touchListener.enableRefreshOnTouch();
                }
            }
        });

        // A name with no built tab gives -1 from indexOf, which becomes 0, the feed. For example
        // "location_tag" = "settings" looks for "tab_settings", finds none and opens the feed.
        int first = Math.max(0, tabNames.indexOf(firstTabName(getIntent())));
        // Without animation. selectTab is also called directly, since the pager reports no page
        // change when tab 0 is already current.
        viewPager.setCurrentItem(first, false);
        selectTab(first);

        // Needs the tab buttons in place, so it comes after all addTab calls.
        refreshNotificationBadge();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        forumListHelper = new ForumListHelper(this);
        // The followed forums are read off the main thread. The answer comes back through
        // ActivityBoundCallback, which starts the account sync.
        new Thread(new ForumListHelper.LoadForumsTask(0, forumListHelper,
                new ForumListHelper.ForumsHandler(new ActivityBoundCallback(this, true)))).start();
        if (getIntent().getBooleanExtra("show_confirm_email_dialog", false)) {
            EmailDialogs.showConfirmEmailDialog(this, new EmailConfirmListener(this));
        }
    }

    private void addTab(String name, BaseFragment2 fragment, String label) {
        // The new tab's index is the same in tabNames, fragmentList and the tabBar children. These
        // three lists must only grow together.
        final int index = tabNames.size();
        tabNames.add(name);
        fragmentList.add(fragment);
        TextView button = new TextView(this);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        // Width 0 with weight 1 gives every tab button an equal share of the bar.
        tabBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** The tab the intent asks for, else the last visited one, else the default one. */
    private String firstTabName(Intent intent) {
        String location = intent.getStringExtra("location_tag");
        if (location != null) {
            // Not checked here. For example "inbox" becomes "tab_inbox", and a name with no tab
            // falls back to the first tab in onCreate.
            return "tab_" + location;
        }
        String last = PreferenceManager.getDefaultSharedPreferences(this).getString("app_home_last_visit_tab", null);
        return last != null ? last : PrefsUtil.getDefaultTab(this);
    }

    /** Marks the tab at index as the current one and remembers it as the last visited tab. */
    public void selectTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // The index must be that of a built tab; tabNames.get throws otherwise.
        PrefsUtil.saveLastVisitTab(this, tabNames.get(index));
    }

    /** The notification tab's button shows the unread count the lists keep. */
    public void refreshNotificationBadge() {
        int count = PreferenceManager.getDefaultSharedPreferences(this).getInt("notification_badgenumber", 0);
        // Found by name, so the notification tab must be built; a missing name gives index -1 and
        // no button.
        TextView button = (TextView) tabBar.getChildAt(tabNames.indexOf("tab_notification"));
        String label = getString(R.string.notifications);
        // A count of 3 shows "Notifications (3)"; zero or below shows the bare label.
        button.setText(count > 0 ? label + " (" + count + ")" : label);
    }

    @Override
    @Subscribe
    public void onEvent(ExtraBundle event) {
        if ("com.syledor.tapatalkpro.activity|notificationtab_update_badge".equals(event.getName())) {
            refreshNotificationBadge();
        }
    }

    /** The inbox tab's button shows the count of unread messages and conversations. */
    public void updateUnreadMessageCount(long count) {
        TextView button = (TextView) tabBar.getChildAt(tabNames.indexOf("tab_inbox"));
        String label = getString(R.string.inbox);
        // For example a count of 12 shows "Inbox (12)".
        button.setText(count > 0 ? label + " (" + count + ")" : label);
    }

    /** The inbox refreshes its messages from the forums after the delay, in milliseconds. */
    public void scheduleMessageSync(Long delay) {
        // Runs on the main thread after the delay. A null delay throws on unboxing.
        tabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                inboxFragment.refreshMessages();
            }
        }, delay);
    }

    /** How far the pages' content starts below the top of the screen: the toolbar's height. */
    public int getTopOffset() {
        // Before the toolbar exists the offset is 0.
        return toolbar == null ? 0 : toolbar.getHeight();
    }

    /** Opens the forum search to find more groups to join. */
    public void openAddGroup() {
        Intent intent = new Intent(this, TKSearchContainerActivity.class);
        intent.putExtra("isfromaddmore", true);
        intent.putExtra("addmoretype", "all");
        startActivity(intent);
    }

    /** The profile's groups row. */
    public void onEntryItemSelected() {
        openAddGroup();
    }

    /** Claims the reward offered for uploading an avatar, when one is on offer. */
    public void claimAvatarOffer() {
        Task offer = KinManager.INSTANCE.findOffer("upload_avatar", Integer.MAX_VALUE);
        if (offer != null) {
            KinManager.INSTANCE.claimOffer(offer);
        }
    }

    /** Shares a line about the app through the apps that take text. */
    public void tellFriends() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getApplicationInfo().loadLabel(getPackageManager()) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(send, getString(R.string.tell_a_friend)));
    }

    /**
     * Signs the account out: marks the sign-out (so late sync answers are dropped), forgets the
     * session, closes the app's screens and starts the onboarding.
     */
    public void signOut() {
        // The sign-out mark is written before the session is cleared, so a sync answer arriving in
        // between already sees it.
        PrefsUtil.getPerPrefs(this).edit().putBoolean("melvodex_user_sign_out", true).apply();
        UserSession.getInstance().getPrefs().edit().clear().apply();
        ForumCacheManager.getInstance().finishAll();
        Intent intent = new Intent(this, ObEntryActivity.class);
        // The onboarding starts a fresh task with no screen under it, so Back can't return to the
        // signed-in home.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** The account's token was refused: the user signs out and signs in again. */
    public void L0() {
        signOut();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so a sync answer arriving during the stop is already dropped.
        stopped = true;
        super.onStop();
    }

    /** After a sign-in the profile's rows and the badge are built again. */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared first, so the rebuild happens once per sign-in and not on every resume.
            needRefresh = false;
            profileFragment.buildItems();
            refreshNotificationBadge();
        }
    }

    /** A sign-in from the account entry ended (ProfileChangeHandler): on success the tabs reload. */
    public void onSignInResult(boolean success) {
        if (success) {
            feedFragment.onSignedIn();
        }
    }

    /** Shows or hides the tip over the feed that leads to its new cards. */
    public void showRedDot(boolean show, View.OnClickListener listener) {
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener is set even when the tip is hidden.
        tipView.setOnClickListener(listener);
    }

    public void openVipSubscription() {
        startActivity(new Intent(this, VipPurchaseActivity.class));
    }

    /** The feed's shortcuts to messages, a new topic and a photo: they act in the first followed forum. */
    public void openMessages(boolean fromShortcut) {
        openFirstForum();
    }

    public void openNewTopic() {
        openFirstForum();
    }

    public void openPhotoUpload() {
        openFirstForum();
    }

    private void openFirstForum() {
        // Only the first followed forum is needed. With none followed, the user is sent to find
        // groups instead.
        java.util.ArrayList<MelvodexForum> forums = ForumCache.InstanceHolder.INSTANCE.getForumsWithLimit(this, 1);
        if (forums.isEmpty()) {
            openAddGroup();
        } else {
            new ForumIntentBuilder(this, forums.get(0)).start();
        }
    }
}
