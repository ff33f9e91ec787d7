/*
 * Shows a forum's private messages as two swipeable pages, inbox at index 0 and outbox at index 1,
 * with two text tabs above them and a mark-all-read button. onCreateView binds the views,
 * onActivityCreated takes forumStatus from the host activity and wires the listeners, and
 * tryLoadData then leads to loadData, which builds both list fragments. That is why loadData needs
 * forumStatus and the views to be set first. Tab clicks and page swipes both go through selectTab,
 * which recolours the tabs and logs an analytics event. Bus events and activity results reload or
 * update only the page that is currently shown.
 */
package app.forum.home2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account.entry.NavigationTabState;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.follow.pager.FragmentListPagerAdapter;
import app.pm.MarkPmReadAction;
import app.pm.content.MarkReadFunc;
import app.pm.content.MarkReadSubscriber;
import app.pm.content.MessageListFragment;
import app.pm.content.RefreshAction;
import app.pm.content.UnreadFilter;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.toolbar.VisibilityLoadFragment;
import app.util.ExtraBundle;
import app.util.SettingsUtil;
import app.util.ValueConverter;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageFragment extends VisibilityLoadFragment implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public FragmentListPagerAdapter pagerAdapter;
    public ForumStatus forumStatus;
    /**
     * Pages of the ViewPager in display order; the index of each entry equals the pager position
     * that getCurrentItem returns.
     */
    public ArrayList<NavigationTabState> fragments = new ArrayList<>();
    public BaseToolbarActivity activity;
    /**
     * Kept apart from the list so that button clicks and events can reach the inbox and outbox
     * lists directly.
     */
    public MessageListFragment inboxFragment, outboxFragment;
    public View messageBottomSheet, bottomSheet;
    public TextView inboxTab;
    public TextView outboxTab;

    public View markAllReadButton;


    @Override
    public void loadData() {
        ForumStatus forumStatus1 = forumStatus;
        inboxFragment = new MessageListFragment();
        inboxFragment.isInbox = true;
        inboxFragment.forumStatus = forumStatus1;
        inboxFragment.isLoading = false;

        ForumStatus forumStatus2 = forumStatus;
        outboxFragment = new MessageListFragment();
        outboxFragment.isInbox = false;
        outboxFragment.forumStatus = forumStatus2;
        outboxFragment.isLoading = false;

        // The order of these adds fixes the mapping that every position check relies on: 0 is
        // inbox, 1 is outbox.
        fragments.add(inboxFragment);
        fragments.add(outboxFragment);

        pagerAdapter = new FragmentListPagerAdapter<>(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The first tab is coloured and logged by hand, because the pager raises no page-selected
        // callback for its initial page.
        selectTab(0);
    }

    /**
     * Reloads only the list on screen; with the pager on page 1, only the outbox reloads. The null
     * checks cover calls made before loadData has built the lists.
     */
    public void refreshCurrentTab() {
        if (viewPager.getCurrentItem() == 0 && null != inboxFragment) {
            inboxFragment.reload(false);
        }
        if (viewPager.getCurrentItem() == 1 && null != outboxFragment) {
            outboxFragment.reload(false);
        }
    }

    /**
     * Highlights the chosen tab with the theme colour and greys the other, then logs a tab view
     * with the sub-tab name. A position other than 0 or 1 changes no colours and logs an empty
     * sub-tab.
     */
    public final void selectTab(int position) {
        String item = "";
        int color = getResources().getColor(R.color.text_gray_99);
        if (position == 0) {
            item = "Inbox";
            ThemeStyler.setTextColorForTheme(activity, inboxTab, SettingsUtil.isLightTheme(activity));
            outboxTab.setTextColor(color);
        } else if (position == 1) {
            item = "Outbox";
            inboxTab.setTextColor(color);
            ThemeStyler.setTextColorForTheme(activity, outboxTab, SettingsUtil.isLightTheme(activity));
        }
        HashMap<String, String> params = StringHelper.createPairMap(
                "Tab", "Message",
                "Subtab", item
        );
        MelvodexTracker.getInstance().logEventWithParams("Forum Home: Tab View", params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity; the cast fails for any other activity.
        activity = (SlidingMenuActivity) getActivity();

        ThemeStyler.setViewBackground(messageBottomSheet, activity);

        forumStatus = ((SlidingMenuActivity) activity).forumStatus;
        // setUserVisibleHint reads this flag, so visibility tracking waits until the views and
        // forumStatus exist.
        this.activityCreated = true;
        viewPager.addOnPageChangeListener(this);

        inboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this changes the page, the pager also calls onPageSelected, which tracks
                // the page view; selectTab here recolours the tabs at once.
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });
        outboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });

        markAllReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts while the inbox page is shown; on the outbox page the button does
                // nothing.
                if (viewPager.getCurrentItem() == 0
                        && null != inboxFragment && inboxFragment.isInbox) {
                    // Forums that support it get a single mark-all request; otherwise each unread
                    // message in the loaded inbox list is marked on its own.
                    if (inboxFragment.forumStatus.isMarkPmRead()) {
                        Observable.create(new MarkPmReadAction(inboxFragment.messageActions, ""), Emitter.BackpressureMode.BUFFER)
                                .compose(inboxFragment.activity.bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MarkReadSubscriber(inboxFragment));
                    } else {
                        // toList gathers the results of every per-message mark into one emission,
                        // so RefreshAction runs once after all of them finish, not once per
                        // message. Work runs on the io scheduler, results arrive on the main
                        // thread, and the chain is bound to the activity lifecycle.
                        Observable.from(inboxFragment.adapter.getItems()).filter(new UnreadFilter(inboxFragment))
                                .flatMap(new MarkReadFunc(inboxFragment))
                                .compose(inboxFragment.activity.bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .toList()
                                .subscribe(new RefreshAction(inboxFragment));
                    }
                }
            }
        });
        // Logs a page view at once if the fragment is already visible when created. Both cases
        // send the same event.
        if (userVisible) {
            int tab = viewPager.getCurrentItem();
            switch (tab) {
                case 0:
                    ForumHelper.trackForumEvent("forum_messages", forumStatus, true);
                    break;
                case 1:
                    ForumHelper.trackForumEvent("forum_messages", forumStatus, true);
                    break;
            }
        }
        tryLoadData();
    }

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.forum_container_fg, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.container);
        messageBottomSheet = v.findViewById(com.syledor.tapatalkpro.activity.R.id.msg_bottom_sheet);
        bottomSheet = v.findViewById(com.syledor.tapatalkpro.activity.R.id.bottom_sheet);
        // This screen uses the message bottom sheet, with the tabs and mark-all-read button, and
        // hides the general one.
        messageBottomSheet.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.GONE);

        inboxTab = (TextView) v.findViewById(com.syledor.tapatalkpro.activity.R.id.inbox);
        outboxTab = (TextView) v.findViewById(com.syledor.tapatalkpro.activity.R.id.sendbox);
        markAllReadButton = v.findViewById(com.syledor.tapatalkpro.activity.R.id.mark_all_read);
        viewPager.setBackgroundColor(AppUtils.getColorByDeviceType(
                getActivity(),
                R.color.background_gray_l, R.color.all_black));
        return v;
    }

    @Override
    public void onEvent(@NotNull ExtraBundle extraBundle) {
        switch (extraBundle.getName()) {
            case "eventNameMarkPmUnread":
                // A missing or unparseable pm_index becomes -1, which stops handling here; the
                // marking goes to the list on screen.
                int unreadMsgId = ValueConverter.toInt(extraBundle.getExtras().get("pm_index"), -1);
                if (unreadMsgId == -1) return;
                if (viewPager.getCurrentItem() == 0 && null != inboxFragment) {
                    inboxFragment.markMessageRead(unreadMsgId);
                }
                if (viewPager.getCurrentItem() == 1 && null != outboxFragment) {
                    outboxFragment.markMessageRead(unreadMsgId);

                }
                break;
            case "com.syledor.tapatalkpro.activity|delete_pm":
                if (viewPager != null) {
                    refreshCurrentTab();
                }
                break;
            case "com.syledor.tapatalkpro.activity|update_pm":
                // Only acts for this forum. It switches to the outbox and reloads it, because
                // refreshCurrentTab reads the position that setCurrentItem has just set.
                if (forumStatus.getId().equals(extraBundle.getInt("forumid"))
                        && null != viewPager) {
                    viewPager.setCurrentItem(1);
                    selectTab(1);
                    refreshCurrentTab();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppUtils.isCollectionNotEmpty(fragments)) {
            // Passes the menu item to the page on screen; that fragment's return value is ignored
            // and the superclass decides the result.
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and programmatic page changes reach this method, so the tab colours stay in step
        // with the pager.
        selectTab(position);
        switch (position) {
            case 0:
                ForumHelper.trackForumEvent("forum_messages", forumStatus, true);
                break;
            case 1:
                ForumHelper.trackForumEvent("forum_messages", forumStatus, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result from a launched screen reloads the list on screen; cancelled
        // results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            refreshCurrentTab();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks only when the fragment becomes visible after onCreateView and onActivityCreated
        // have run; earlier hints are not logged.
        if (isVisibleToUser && null != viewPager && activityCreated) {
            ForumHelper.trackForumEvent("forum_messages", forumStatus, true);
        }
    }

    @Override
    public void reset() {
        // The current item indexes fragments, so it is checked against the list size before get.
        if (this.fragments != null && viewPager != null && viewPager.getCurrentItem() < this.fragments.size()
                && this.fragments.get(viewPager.getCurrentItem()) != null) {
            this.fragments.get(viewPager.getCurrentItem()).reset();
        }
    }

}
