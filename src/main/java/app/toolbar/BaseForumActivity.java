/*
 * Base activity for screens bound to one forum. onCreate resolves the forum and its cached
 * ForumStatus from intent extras and the forum and status caches. setupToolbar and
 * updateToolbarColors tint the toolbar, status bar and icons from ThemeColors, onEvent applies
 * forum edits sent as named ExtraBundles, and onStop saves the status on a pool thread. Status
 * fetches pass from ForumStatusCache2 through ForumStatusFlatMapper and ForumStatusSubscribe,
 * which write the result into forumStatus before re-emitting it, and each fetch is bound to the
 * activity lifecycle. currentActivity is set only in onCreate, so color lookups made before then
 * receive null.
 */
package app.toolbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import app.account.ForumRepository;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.base.common.ui.ThemedContext;
import app.util.ChatThreadPool;
import app.util.ExtraBundle;
import app.util.ForumPage;
import app.util.ForumStatusCache2;
import app.util.PriorityRunnable;
import app.util.SettingsUtil;
import app.util.ThemeColors;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;

import com.google.android.material.appbar.AppBarLayout;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class BaseForumActivity extends BaseToolbarActivity implements ForumPage {
    /**
     * Holds the int extra or the thread params id, and is overwritten with melvodexForum's id once
     * a forum is resolved; 0 means no id was found.
     */
    public int forumId;
    /**
     * Incremented once for each permission result delivered to this activity.
     */
    public int permissionRequestCount = 0;
    /**
     * Filled from the status cache in onCreate and replaced whenever a fetch emits; onStop's task
     * reads it to save it.
     */
    public ForumStatus forumStatus;
    public MelvodexForum melvodexForum;
    /**
     * When false, onStop skips the background save of forumStatus.
     */
    public boolean saveOnStop = true;
    /**
     * Set to this in onCreate and passed to every ThemeColors lookup here, so those lookups see
     * null before onCreate runs.
     */
    public BaseForumActivity currentActivity;

    /**
     * The cache observable's value is flat-mapped through createForumStatusObservable, which
     * stores it in forumStatus and then re-emits it, so subscribers see the field already updated.
     */
    public Observable<ForumStatus> fetchForumStatus(MelvodexForum tapaForum) {
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(this, tapaForum)
                .flatMap(new ForumStatusFlatMapper(this))
                .compose(bindToLifecycle());
    }

    public static Observable createForumStatusObservable(BaseForumActivity activity, ForumStatus value) {
        // Fails at once with a NullPointerException for a null activity, before any observable is
        // built.
        Objects.requireNonNull(activity);
        return Observable.create(new ForumStatusSubscribe(activity, value))
                .compose(activity.bindToLifecycle());
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Only a Toolbar is adopted; any other view, including null, returns null and changes nothing.
     */
    @Override
    public Toolbar setupToolbar(View toolbar) {
        if (toolbar instanceof Toolbar) {
            this.toolbar = (Toolbar) toolbar;
            setSupportActionBar(this.toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
            this.toolbar.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(currentActivity));
            // This sets a back arrow synchronously; the icon chosen below on an io thread replaces
            // it later, and that is how a SlidingMenuActivity ends up with the drawer icon.
            updateToolbarColors();
            BaseForumActivity activity = this;
            // Passing false gives the blended base color instead of transparent.
            updateStatusBarColor(activity, false);
            // picks the navigation icon off the main thread
            Observable.create(new Action1() {
                @Override
                public final void call(Object emitterObject) {
                    Emitter emitter = (Emitter) emitterObject;
                    // A black tint is used only when there is a custom background and dark mode is
                    // on; every other case gets white. SlidingMenuActivity screens get the drawer
                    // icon, and all others get the back arrow. Example: a SlidingMenuActivity with
                    // a custom background in light mode gets the white drawer icon.
                    if (ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground(BaseForumActivity.this.currentActivity)) {
                        if (SettingsUtil.isDarkMode(activity)) {
                            if (BaseForumActivity.this.currentActivity instanceof SlidingMenuActivity) {
                                emitter.onNext(AppUtils.getBlackTintedDrawable(activity, com.syledor.tapatalkpro.activity.R.drawable.byo_drawer_menu));
                            } else {
                                emitter.onNext(AppUtils.getBlackTintedDrawable(activity, com.melvodex.iap.R.drawable.ic_ab_back_dark));
                            }
                        } else if (BaseForumActivity.this.currentActivity instanceof SlidingMenuActivity) {
                            emitter.onNext(AppUtils.getWhiteTintedDrawable(activity, com.syledor.tapatalkpro.activity.R.drawable.byo_drawer_menu));
                        } else {
                            emitter.onNext(AppUtils.getWhiteTintedDrawable(activity, com.melvodex.iap.R.drawable.ic_ab_back_dark));
                        }
                    } else if (BaseForumActivity.this.currentActivity instanceof SlidingMenuActivity) {
                        emitter.onNext(AppUtils.getWhiteTintedDrawable(activity, com.syledor.tapatalkpro.activity.R.drawable.byo_drawer_menu));
                    } else {
                        emitter.onNext(AppUtils.getWhiteTintedDrawable(activity, com.melvodex.iap.R.drawable.ic_ab_back_dark));
                    }
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber<Drawable>() {

                        @Override
                        public void onCompleted() {

                        }

                        // Errors are swallowed, so the icon set by updateToolbarColors stays.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Drawable drawable) {
                            // A null drawable leaves the current navigation icon in place.
                            if (drawable != null) {
                                BaseForumActivity.this.toolbar.setNavigationIcon(drawable);
                            }
                        }
                    });
            return this.toolbar;
        }
        return null;
    }

    public void updateAppBarColor(AppBarLayout appBarLayout) {
        // A null layout is ignored.
        if (appBarLayout != null) {
            appBarLayout.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(currentActivity));
        }
    }

    public void updateStatusBarColor(Activity activity, boolean opaque) {
        Window window = activity.getWindow();
        // Example: opaque true gives color int 0, which is fully transparent; false passes 0, the
        // base color and 0.8F to AppUtils.blendColors.
        int needColor = opaque ? 0 : AppUtils.blendColors(0, ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(this.currentActivity), 0.8F);
        window.setStatusBarColor(needColor);
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any views are
        // created.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        currentActivity = this;
        melvodexForum = (MelvodexForum) getIntent().getSerializableExtra("tapatalkforum");
        forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        // With neither extra present, only a ThreadActivity can recover an id, from its
        // OpenThreadBuilder$ThreadParams extra. Otherwise onCreate returns early, leaving
        // melvodexForum and forumStatus null and forumId 0.
        if (melvodexForum == null && forumId == 0) {
            if (this instanceof ThreadActivity) {
                OpenThreadBuilder$ThreadParams threadParams = getIntent().getParcelableExtra("forum_thread_params");
                if (threadParams == null) {
                    return;
                }
                this.forumId = threadParams.forumId;
            } else {
                return;
            }
        }
        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        // A cached forum for the id replaces the one from the intent; any lookup exception is
        // ignored, and the intent's forum is kept.
        try {
            MelvodexForum forumById = forumCache.getForumById(forumId);
            if (forumById != null) {
                this.melvodexForum = forumById;
            }
        } catch (Exception ignored) {
        }
        ForumStatusCache2 statusCache = ForumStatusCache2.SingletonHolder.INSTANCE;
        // The forum's own id wins, so both fields agree. Example: an extra id of 5 with a forum
        // whose id is 7 leaves forumId at 7.
        if (melvodexForum != null) {
            forumId = melvodexForum.getId();
        }
        //从缓存加载
        forumStatus = statusCache.get(melvodexForum != null ? melvodexForum.getId() : forumId);
        // If no forum was resolved yet, the one carried by the cached status is used.
        if (forumStatus != null) {
            if (melvodexForum == null) {
                this.melvodexForum = forumStatus.melvodexForum;
            }
        }
    }

    @Override
    public MelvodexForum getForum() {
        return melvodexForum;
    }

    /**
     * Same flow as fetchForumStatus, but loaded through loadLoggedInStatus.
     */
    public Observable<ForumStatus> fetchForumStatusAlt(MelvodexForum melvodexForum) {
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadLoggedInStatus(this, melvodexForum)
                .flatMap(new ForumStatusFlatMapper(this))
                .compose(bindToLifecycle());
    }

    @Override
    public void onEvent(ExtraBundle bundles) {
        // Events that arrive before a forum was resolved in onCreate are dropped.
        if (melvodexForum == null) {
            return;
        }
        // Names are matched exactly and unknown names are ignored. Only update_color repaints the
        // toolbar and status bar and calls onForumUpdated; the other four names each set one field
        // on melvodexForum.
        if ("update_color".equals(bundles.getName())) {
            // The id comes back boxed, so equals matches only an Integer; a missing id throws, and
            // nothing is updated without a melvodexForum.
            if (bundles.getExtras().get("forumid").equals(forumId)) {
                melvodexForum.setColor((String) bundles.getExtras().get("param_forum_color"));
                if (toolbar != null) {
                    toolbar.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(currentActivity));
                    updateToolbarColors();
                }
                updateStatusBarColor(this, false);
                onForumUpdated();
            }
        } else if ("update_forum_name".equals(bundles.getName())) {
            if (bundles.getExtras().get("forumid").equals(forumId)) {
                melvodexForum.setName((String) bundles.getExtras().get("param_forum_update_content"));
            }
        } else if ("update_forum_decp".equals(bundles.getName())) {
            if (bundles.getExtras().get("forumid").equals(forumId)) {
                melvodexForum.setDescription((String) bundles.getExtras().get("param_forum_update_content"));
            }
        } else if ("update_forum_icon".equals(bundles.getName())) {
            if (bundles.getExtras().get("forumid").equals(forumId)) {
                melvodexForum.setIconUrl((String) bundles.getExtras().get("param_forum_update_content"));
            }
        } else if ("update_forum_background".equals(bundles.getName())) {
            if (bundles.getExtras().get("forumid").equals(forumId)) {
                melvodexForum.setHeaderImgUrl((String) bundles.getExtras().get("param_forum_update_content"));
            }
        }
    }

    /**
     * Hook that runs after a forum color change was applied; it does nothing by default.
     */
    public void onForumUpdated() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequestCount++;
    }

    public Observable<MelvodexForum> loadForumById(int id) {
        // Builds a new ForumRepository on each call, and the returned observable is not bound to
        // the lifecycle, unlike the fetch methods.
        return new ForumRepository(this).observeForum(id);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (saveOnStop) {
            // caches the forum status in the background
            ForumStatusSaveTask saveTask = new ForumStatusSaveTask(4, this);
            // Priority 4 goes to PriorityRunnable. newTaskFor wraps the task in a RunnableFuture
            // with a null result, and execute then queues it on the shared pool.
            RunnableFuture future = ChatThreadPool.getInstance().executor.newTaskFor(saveTask, null);
            ChatThreadPool.getInstance().executor.execute(future);
        }
    }

    /**
     * Holds the activity only weakly, so a queued save does not keep a finished activity alive.
     */
    public static class ForumStatusSaveTask extends PriorityRunnable {
        public WeakReference<BaseForumActivity> activityRef;

        public ForumStatusSaveTask(int priority, BaseForumActivity baseForumActivity) {
            super(priority);
            activityRef = new WeakReference<>(baseForumActivity);
        }

        @Override
        public void run() {
            super.run();
            // If the activity was already collected, nothing is saved.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ForumStatus forumStatus = activityRef.get().forumStatus;
            // A status without its forum is not cached.
            if (forumStatus != null && forumStatus.melvodexForum != null) {
                ForumHelper.cacheForumStatus(activityRef.get(), forumStatus);
            }
        }
    }

    /**
     * Does nothing without a toolbar. It uses the same tint rule as setupToolbar's icon pick: a
     * black title and icons only with a custom background in dark mode, white otherwise. It always
     * sets the back arrow, even on drawer screens.
     */
    public final void updateToolbarColors() {
        if (toolbar != null) {
            if (ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground(currentActivity)) {
                if (SettingsUtil.isDarkMode(this)) {
                    toolbar.setTitleTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.all_black));
                    Drawable backIcon = AppUtils.getBlackTintedDrawable(this,com.melvodex.iap.R.drawable.ic_ab_back_dark);
                    toolbar.setNavigationIcon(backIcon);
                    Drawable moreIcon = AppUtils.getBlackTintedDrawable(this,com.melvodex.iap.R.drawable.more);
                    toolbar.setOverflowIcon(moreIcon);

                } else {
                    toolbar.setTitleTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.all_white));
                    Drawable backIcon = AppUtils.getWhiteTintedDrawable(this,com.melvodex.iap.R.drawable.ic_ab_back_dark);
                    toolbar.setNavigationIcon(backIcon);
                    Drawable moreIcon = AppUtils.getWhiteTintedDrawable(this,com.melvodex.iap.R.drawable.more);
                    toolbar.setOverflowIcon(moreIcon);
                }
            } else {
                toolbar.setTitleTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.all_white));
                Drawable backIcon = AppUtils.getWhiteTintedDrawable(this,com.melvodex.iap.R.drawable.ic_ab_back_dark);
                toolbar.setNavigationIcon(backIcon);
                Drawable moreIcon = AppUtils.getWhiteTintedDrawable(this,com.melvodex.iap.R.drawable.more);
                toolbar.setOverflowIcon(moreIcon);
            }
        }
    }

    @Override
    public ThemedContext getForumConfig() {
        return this;
    }

    public android.app.ProgressDialog progressDialog;

    /**
     * Creates the dialog on first use and then reuses it, replacing the message each time, so
     * repeated calls show the same dialog.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new android.app.ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
