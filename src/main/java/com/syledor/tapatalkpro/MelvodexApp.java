package com.syledor.tapatalkpro;

import com.facebook.FacebookSdk;
import app.startup.AppStartupAction;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application: the one instance the code reaches under its several names, the app's build
 * values, and the list of live activities (oldest first).
 */
public class MelvodexApp extends Application {
    /**
     * These three hold the same instance, set at the start of onCreate; they are null before then.
     */
    public static MelvodexApp instance;
    public static MelvodexApp m;
    public static MelvodexApp application;
    public static Context appContext;
    public static String playStoreUrl;
    public static String rateUsUrl;
    /** Debug logging (Logger2) is off in this build. */
    public static boolean isDebug = false;

    /** This app is one forum's own ("bring your own") build of the forum client. */
    public boolean isByo = true;
    public boolean isCustomBuild = true;
    public int buildNumber;
    /** The build's channel, sent as build_time; none is set for this build. */
    public String channel;
    public String piwikUrl = "";
    /** Digests to borrow and give back; a new one is made when all are lent. */
    public final Pools.SynchronizedPool<MessageDigestWrapper> digestPool = new Pools.SynchronizedPool<MessageDigestWrapper>(10) {
        @Override
        public MessageDigestWrapper acquire() {
            // Never null: when the pool is empty a fresh digest is made, so the pool size caps
            // only what is kept, not what is lent.
            MessageDigestWrapper wrapper = super.acquire();
            return wrapper != null ? wrapper : new MessageDigestWrapper();
        }
    };
    /** The live activities, oldest first. */
    public final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * The same list object as activities, not a copy; changes show through both names.
     */
    public final List<WeakReference<Activity>> activityRefs = activities;

    /** Whether this is a standalone app rather than the directory app. */
    public static final class Config {
        public static boolean isStandaloneApp = true;
    }

    public static final class AppInfo {
        public static int versionCode;
        public static boolean isByo = true;

        /** The app's id at the vendor: its application id. */
        public static String getAppId() {
            // Null before onCreate has run.
            return instance == null ? null : instance.getPackageName();
        }
    }

    public static final class BuildInfo {
        /** Set by the build; this build sets none. */
        public static String buildTime;
    }

    /** A pooled SHA-256 digest. */
    public static final class MessageDigestWrapper {
        public final MessageDigest digest;

        public MessageDigestWrapper() {
            try {
                // Every Java platform must provide SHA-256, so the catch should not run; if it
                // does, construction fails.
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static MelvodexApp getInstance() {
        return instance;
    }

    public boolean getByo() {
        return isByo;
    }

    public String getAppId() {
        return AppInfo.getAppId();
    }

    /** The API version the vendor's endpoints are called with (their app_id parameter). */
    public String getApiVersion() {
        return "4";
    }

    /** The vendor's signing key of the build (app_key); no key ships with this tree. */
    public String getSecretKey() {
        return "";
    }

    /** Emoji are drawn with the platform's font; nothing to load. */
    public void initEmojiCompat() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so start-up code reaching getInstance or the static fields finds this
        // instance.
        instance = this;
        m = this;
        application = this;
        appContext = getApplicationContext();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            buildNumber = info.versionCode;
            AppInfo.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Zero stands for an unknown build; AppInfo.versionCode keeps its default 0 as well.
            buildNumber = 0;
        }
        rateUsUrl = "market://details?id=" + getPackageName();
        // Registered before start-up begins, so the first activity is already tracked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Appended on creation, which keeps the list oldest first. The weak reference lets
                // the activity be collected without leaving the list.
                activities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The sweep also drops references already cleared. Removing through the iterator
                // avoids a ConcurrentModificationException.
                for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                    Activity a = it.next().get();
                    if (a == null || a == activity) {
                        it.remove();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // The start-up below uses Facebook's SDK, which starts here rather than from the library's
        // manifest provider; the rest of the start-up (wallet cache, consent state, ads,
        // analytics) runs off the main thread.
        FacebookSdk.sdkInitialize(this);
        // The action runs on an io thread and onCreate returns without waiting, so start-up may
        // still be running when the first activity opens.
        Observable.create((Action1) new AppStartupAction(this), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
