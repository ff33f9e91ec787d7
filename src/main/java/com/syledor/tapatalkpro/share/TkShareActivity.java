/*
 * Takes in content shared from other apps: plain text, one image, or several images. It places the
 * content in the ShareState singleton, which the pager's fragments and other screens share.
 * Logged-in users get a two-tab pager of follow list and share forum fragments once the storage
 * permission check passes, and other users are sent to onboarding. The shareReady flag in
 * ShareState controls the lifecycle: onStart closes the screen once it is true, onDestroy clears
 * the state only then, and back or home always clears it.
 */
package com.syledor.tapatalkpro.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.toolbar.BaseToolbarActivity;
import app.forum.follow.ForumHelper;
import app.forum.follow.PermissionPromptDialog;
import app.forum.follow.ThemeStyler;
import app.forum.share.FollowListFragment;
import app.forum.share.ShareForumFragment;
import app.forum.share.ShareState;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import androidx.fragment.app.FragmentPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TkShareActivity extends BaseToolbarActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Created only for logged-in users, so setupViewPager must not run while this is still null.
     */
    public List<Fragment> fragments;
    public String trackEventValue;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_activity);
        toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);


        // The scroll and enterAlways flags make the toolbar scroll away as content scrolls down
        // and come back at once on any upward scroll; the cast needs the toolbar's parent to be an
        // AppBarLayout.
        toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        AppBarLayout.LayoutParams params =
            (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(params);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(com.melvodex.iap.R.string.share_image_buttom));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Clearing first stops data from an earlier share from mixing with this one.
        ShareState.getInstance().clear();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        trackEventValue = intent.getStringExtra("trackevent_value");
        ShareState.getInstance().shareType = trackEventValue;
        // Intents with no MIME type, or with other actions, store nothing, and the pager still
        // opens with an empty ShareState.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                ShareState shareState = ShareState.getInstance();
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                // This activity only ever sets shareReady to false; a true value must come from
                // other code.
                shareState.shareReady = false;
                shareState.shareData.put("text", text);
            } else if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                UploadFileInfo info = ForumHelper.getUploadFileInfo(this, imageUri);
                // When getUploadFileInfo resolves a file path, the info's Uri is replaced by a
                // file Uri for that path.
                if (StringUtils.notEmpty(info.getPath())) {
                    info.setUri(Uri.fromFile(new File(info.getPath())));
                }

                ShareState shareState = ShareState.getInstance();
                shareState.shareReady = false;
                // The raw content Uri and the resolved file info are stored under separate keys.
                shareState.shareData.put("img_url", imageUri);
                ShareState infoShareState = ShareState.getInstance();
                infoShareState.shareReady = false;
                // "image_file_info" holds one UploadFileInfo here but a list of them for multiple
                // images, so readers must check which they got.
                infoShareState.shareData.put("image_file_info", info);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                ArrayList<UploadFileInfo> infos = new ArrayList<>();
                for (Uri uri : imageUris) {
                    UploadFileInfo info = ForumHelper.getUploadFileInfo(this, uri);
                    if (StringUtils.notEmpty(info.getPath())) {
                        info.setUri(Uri.fromFile(new File(info.getPath())));
                    }
                    infos.add(info);
                }

                ShareState shareState = ShareState.getInstance();
                shareState.shareReady = false;
                // The Uri list and the info list have the same order and length, one info per
                // shared Uri.
                shareState.shareData.put("img_urls", imageUris);
                ShareState infoShareState = ShareState.getInstance();
                infoShareState.shareReady = false;
                infoShareState.shareData.put("image_file_info", infos);
            }
        }

        final UserSession userSession = UserSession.getInstance();
        if (userSession.isLoggedIn()) {
            fragments = new ArrayList<>();
            FollowListFragment followListFragment = new FollowListFragment();
            ShareForumFragment shareForumFragment = new ShareForumFragment();
            fragments.add(followListFragment);
            fragments.add(shareForumFragment);

            // When this returns false, onCreate returns early: the pager waits for
            // onRequestPermissionsResult with code 2, and the tracking event below is not logged.
            if (!AppUtils.checkStoragePermission(this)) {
                return;
            }
            setupViewPager();

        } else {
            // Logged-out users go to onboarding, this screen closes, and the event below is still
            // logged.
            Intent startIntent = new Intent(this, ObEntryActivity.class);
            startActivity(startIntent);
            finish();
        }

        MelvodexTracker tracker = MelvodexTracker.getInstance();
        MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
        tracker.logEvent2("Share To Melvodex");

    }

    public final void setupViewPager() {
        TabPagerAdapter pagerAdapter =
            new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the fragment count (2) keeps both tab fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            // called when a tab gets selected: show its page
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back throws away the shared payload so it cannot leak into a later share.
        ShareState.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        // The payload is cleared here only once shareReady is true; while it is false, the data
        // stays in ShareState after this activity is destroyed.
        if (ShareState.getInstance().shareReady) {
            ShareState.getInstance().clear();
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // clear the share state when the home button is pressed
            ShareState.getInstance().clear();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * An inner class so it can call the activity's getString for tab titles; it keeps the list it
     * is given rather than a copy.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> pagerFragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            pagerFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return pagerFragments.get(position);
        }

        @Override
        public int getCount() {

            return pagerFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order of fragments: 0 is the follow list and 1 is the share forum
            // fragment; any other position gets PagerAdapter's default.
            if (position == 0) {
                return getString(com.melvodex.iap.R.string.uppercase_people);
            } else if (position == 1) {
                return getString(com.melvodex.iap.R.string.uppercase_groups);
            }
            return super.getPageTitle(position);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When other code has set shareReady, for example after the share is finished on another
        // screen, this activity closes as soon as it starts again.
        if (ShareState.getInstance().shareReady) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 means storage. A first result of PERMISSION_DENIED shows the prompt
        // dialog and leaves the pager empty, while PERMISSION_GRANTED or an empty result array
        // builds the pager.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                new PermissionPromptDialog(this, 2).show();
                return;
            }
            setupViewPager();
        }
    }
}
