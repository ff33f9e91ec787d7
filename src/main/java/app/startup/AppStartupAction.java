/*
 * Runs the app's startup work when invoked with an RxJava Emitter. It first primes the wallet
 * balance cache from private shared preferences under the cache's lock, then starts a background
 * check whose result is handled on the main thread. After that it initializes emoji support,
 * Flurry, the security provider, a StrictMode VM policy and Facebook app events. For a signed-in
 * user it also sends id, group and membership to Facebook and Firebase analytics.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

import app.status.UserSession;
import app.wallet.api.WalletCurrencyCache;
import app.wallet.storage.BalanceCacheStore;
import app.ads.FacebookInstalledCheck;
import app.ads.GdprConsentStateAction;
import app.forum.follow.ForumHelper;
import app.forum.follow.ProviderInstallCallback;
import app.services.play.PlayServicesHelper;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.melvodex.wallet.currency.Symbol;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppStartupAction implements Action1<Object> {

    public final MelvodexApp app;

    public AppStartupAction(MelvodexApp app) {
        this.app = app;
    }

    @Override
    public void call(Object t) {
        // The argument must be an Emitter; any other type throws ClassCastException before any
        // startup step runs.
        Emitter emitter = (Emitter)t;
        WalletCurrencyCache cache = WalletCurrencyCache.instance;
        Context context = app;
        // Holding the cache's monitor keeps the context, preferences and balance map from being
        // set while another block synchronized on the same cache runs.
        synchronized (cache) {
            cache.context = context.getApplicationContext();
            // Assumes the cache's store is a BalanceCacheStore; its prefs must be assigned before
            // the loop below reads balances through it.
            BalanceCacheStore storage = (BalanceCacheStore) cache.store;
            storage.prefs = context.getSharedPreferences("tk.wallet.cache.balance", Context.MODE_PRIVATE);
            // cached balances are loaded only once
            if (cache.loading.compareAndSet(false, true)) {
                // One balance is read and put for each Symbol constant.
                Symbol[] symbols = Symbol.values();
                for (int i = 0; i < symbols.length; i++) {
                    Symbol symbol = symbols[i];
                    cache.balances.put(symbol, ((BalanceCacheStore) cache.store).loadBalance(symbol));
                }
            }
        }
        // BUFFER keeps every emitted value until the consent action can take it; the check runs on
        // a new thread and its result is delivered on the main thread.
        Observable.create(new FacebookInstalledCheck(app), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GdprConsentStateAction());
        app.initEmojiCompat();
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withLogEnabled(false).build(app, app.getString(R.string.flurry_byo));
        // Any exception is swallowed so the later startup steps still run.
        try {
            PlayServicesHelper.updateProvider(app);
        } catch (Exception e) {
        }
        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());
        builder1.detectFileUriExposure();
        MelvodexApp.playStoreUrl = "market://details?id="+app.getApplicationContext().getPackageName();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AppEventsLogger.activateApp(app);
        // Only users with a positive id get analytics identity; an id of zero or less skips the
        // block.
        if (UserSession.getInstance().getUserId() > 0) {
            // Splits users by id parity: id 7 gives "a", id 8 gives "b".
            String group = UserSession.getInstance().getUserId()%2 == 0 ? "b" : "a";
            String membership = "normal";
            // The first matching flag wins, so a silent user is reported as silent even if also
            // VIP; with no flag set the value stays "normal".
            if (UserSession.getInstance().isSilent()) {
                membership = "silent";
            } else if (UserSession.getInstance().isVipPlus()) {
                membership = "vip_plus";
            } else if (UserSession.getInstance().isVip()) {
                membership = "vip";
            } else if (UserSession.getInstance().isLighthouse()) {
                membership = "lighthouse";
            }
            Bundle properties = new Bundle();
            properties.putString("group",group);
            properties.putString("membership",membership);
            // The same id, group and membership go to both Facebook and Firebase, so both tools
            // see matching user properties.
            AppEventsLogger.setUserID(String.valueOf(UserSession.getInstance().getUserId()));
            AppEventsLogger.updateUserProperties(properties, null);
            FirebaseAnalytics.getInstance(app).setUserId(String.valueOf(UserSession.getInstance().getUserId()));
            FirebaseAnalytics.getInstance(app).setUserProperty("membership",membership);
            FirebaseAnalytics.getInstance(app).setUserProperty("group",group);
        }
        UserSettings userSettings = new UserSettings();
        ForumHelper.initAnalytics(app, userSettings);
        try {
            // Installs or updates the security provider asynchronously with the result going to
            // the callback; exceptions are dropped so startup finishes.
            ProviderInstaller.installIfNeededAsync(app, new ProviderInstallCallback());
        } catch (Exception e) {
        }
    }

}
