/*
 * Hosts the two-page notifications screen, with a "You" page at index 0 and a "Subscriptions" page
 * at index 1 in a ViewPager, and remembers which page was last open. onCreateView finds the views.
 * onActivityCreated resolves the activity, reads the last visit, wires the label and mark-all-read
 * clicks and calls tryLoadData. loadData builds both child fragments and the pager adapter, then
 * selects the remembered page. Selecting a page moves the pager and hands a task to the shared
 * chat thread pool that clears that page's system notifications. The selected index lives in
 * currentTab and is written to default shared preferences on load and on pause.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment2;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.follow.pager.FragmentListPagerAdapter;
import app.toolbar.VisibilityLoadFragment;
import app.util.ChatThreadPool;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public class NotificationTabFragment extends VisibilityLoadFragment implements ViewPager.OnPageChangeListener {
    /**
     * Index of the You page, used when no last visit has been saved.
     */
    public final static int defaultTab = 0;

    /**
     * May be set by the caller before onActivityCreated; otherwise it is taken from getActivity
     * there.
     */
    public AccountEntryActivity activity;
    public YouNotificationFragment youFragment;
    public NotificationSubscriptionFragment subscriptionFragment;
    /**
     * "you" or "sub" overrides the saved page in loadLastVisit; any other value leaves the saved
     * page in force.
     */
    public String initialTab;
    public int currentTab;
    public ViewPager viewPager;
    public RelativeLayout tabBarLayout;
    public TextView youTabText, subTabText;
    public ImageView markAllReadButton;
    public FragmentListPagerAdapter pagerAdapter;
    /**
     * List order fixes pager positions, which must match currentTab: 0 is You, 1 is Subscriptions.
     */
    public List<BaseFragment2> tabs = new ArrayList<BaseFragment2>();

    /**
     * Uses apply, so the write finishes in the background and the caller does not wait for it.
     */
    public static void saveLastVisit(Context context, int pos) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("notification_lastvisit", pos);
        editor.apply();
    }

    @Override
    public void loadData() {
        // Both child fragments get the host activity directly, before the pager attaches them.
        youFragment = new YouNotificationFragment();
        youFragment.activity = this.activity;
        subscriptionFragment = new NotificationSubscriptionFragment();
        subscriptionFragment.activity = this.activity;
        tabs.add(youFragment);
        tabs.add(subscriptionFragment);
        pagerAdapter = new FragmentListPagerAdapter(
                getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Any stored value other than 0 opens the subscription page. The header is set explicitly
        // as well as through onPageSelected.
        if (loadLastVisit() == 0) {
            updateTabHeader(0);
            selectYouTab();
        } else {
            updateTabHeader(1);
            selectSubscriptionTab();
        }
    }

    // Highlights the selected tab label, greys out the other one and logs the tab view
    public final void updateTabHeader(int tabNum) {
        // Stays empty for positions other than 0 and 1, so such positions neither recolour the
        // labels nor log a view.
        String trackString = "";
        switch (tabNum){
            case 0:
                trackString = "You";
                // The selected label takes the theme colour for the current dark-mode setting, and
                // the other label gets a fixed grey.
                ThemeStyler.setTextColorForTheme(activity,youTabText,SettingsUtil.isDarkMode(activity));
                subTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
                break;
            case 1:
                trackString = "Subscriptions";
                youTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
                ThemeStyler.setTextColorForTheme(activity,subTabText,SettingsUtil.isDarkMode(activity));
                break;
            default:
                break;
        }
        if (!StringUtils.isEmptyString(trackString)) {
            MelvodexTracker.getInstance().logEventWithParam("Notification View Viewed","Tab",trackString);
        }
    }

    /**
     * Reads the saved index, defaulting to 0, lets initialTab override it, then saves the result
     * so the override persists. Example: saved 1 and initialTab "sub" returns 1; saved 1 and
     * initialTab "you" returns 0 and stores 0.
     */
    public int loadLastVisit() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                activity);
        currentTab = pref.getInt("notification_lastvisit", defaultTab);
        if("you".equals(initialTab))
            currentTab = 0;
        else if ("sub".equals(initialTab))
            currentTab = 1;
        saveLastVisit(activity, currentTab);
        return currentTab;
    }

    public void selectSubscriptionTab() {
        // currentTab is set before the pager moves, so reset and onPause see the new page.
        currentTab = 1;
        viewPager.setCurrentItem(1);
        if (null != subscriptionFragment) {
            // The cancel task, at priority 2, is wrapped as a future with a null result and handed
            // to the shared pool's executor instead of running on the calling thread.
            RunnableFuture future = ChatThreadPool.getInstance().executor.newTaskFor(
                    new NotificationSubscriptionFragment.CancelSubPushTask(subscriptionFragment, 2), null);
            ChatThreadPool.getInstance().executor.execute(future);
        }
    }

    public void selectYouTab() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        if (null != youFragment) {
            RunnableFuture future = ChatThreadPool.getInstance().executor.newTaskFor(
                    new YouNotificationFragment.CancelNotificationsTask(youFragment.activity, 2), null);
            ChatThreadPool.getInstance().executor.execute(future);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == activity)
            activity = (AccountEntryActivity) getActivity();
        PreferenceManager.getDefaultSharedPreferences(activity);
        // Sets currentTab early, before the child fragments exist.
        loadLastVisit();
        youTabText.setOnClickListener(
                new PreviousPageClickListener(this));
        subTabText.setOnClickListener(
                new NextPageClickListener(this));
        markAllReadButton.setOnClickListener(
                new MarkAllReadClickListener(this));
        // Called only after the click listeners are in place.
        tryLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-applies the horizontal margin from resources, which may resolve to another size in
        // the new configuration. Nothing changes unless the bar's layout params support margins.
        if (tabBarLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int margin = activity.getResources().getDimensionPixelSize(
                    R.dimen.activity_lone_horizontal_margin);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabBarLayout
                    .getLayoutParams();
            p.leftMargin = margin;
            p.rightMargin = margin;
            tabBarLayout.setLayoutParams(p);
        }
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                com.syledor.tapatalkpro.activity.R.layout.notification_tab_layout, container,
                false);
        viewPager = (ViewPager) rootView.findViewById(
                R.id.container);
        tabBarLayout = (RelativeLayout) rootView.findViewById(
                com.syledor.tapatalkpro.activity.R.id.notification_tabbar_layout);
        youTabText = (TextView) rootView.findViewById(
                com.syledor.tapatalkpro.activity.R.id.notification_you_tabbar_text);
        subTabText = (TextView) rootView.findViewById(
                com.syledor.tapatalkpro.activity.R.id.notification_sub_tabbar_text);
        markAllReadButton = (ImageView)rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.mark_notifications_all_read);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes only update the header and tracking. currentTab and the notification-clearing
        // tasks change only through the select methods.
        updateTabHeader(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the page index so the next load reopens it.
        saveLastVisit(activity, currentTab);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts the notifications background action each time this fragment becomes visible to
        // the user.
        if (isVisibleToUser){
            ForumHelper.runBackgroundAction("notifications",true);
        }
    }

    @Override
    public void reset() {
        // Scrolls the current page's list back to the top. Returns early when detached, and skips
        // pages whose fragment or list view does not exist yet.
        if (getActivity()==null) return;
       if (currentTab==0){
           if (youFragment!=null && youFragment.recyclerView!=null)
               youFragment.recyclerView.scrollToPosition(0);
       }else {
           if (subscriptionFragment!=null && subscriptionFragment.recyclerView!=null)
               subscriptionFragment.recyclerView.scrollToPosition(0);
       }
    }
}
