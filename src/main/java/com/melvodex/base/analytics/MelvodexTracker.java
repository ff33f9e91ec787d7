/*
 * Sends named analytics events to both the Facebook app-events logger and Firebase Analytics from
 * one lazily created shared instance. The track methods build a one- or two-entry parameter map,
 * or a single key and value, and hand it to logEventWithParams or logEventWithParam. Each of the
 * three log methods first asks shouldSkipTracking, then makes the SDK calls inside an Observable
 * subscribed on the io scheduler, so the caller's thread does not wait for them. Each SDK gets its
 * own name format: toEventName turns colons into hyphens, while toFirebaseEventName turns colons,
 * hyphens and whitespace runs into underscores.
 */
package com.melvodex.base.analytics;

import android.os.Bundle;

import com.syledor.tapatalkpro.MelvodexApp;
import app.status.UserSession;
import app.text.StringHelper;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class MelvodexTracker {

    public static MelvodexTracker instance = null;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; later calls
     * return the same object.
     */
    public synchronized static MelvodexTracker getInstance() {
        if (instance == null) {
            instance = new MelvodexTracker();
        }
        return instance;
    }

    public void trackSessionStart(String SSO) {
        TrackerType type = TrackerType.ALL;
        HashMap<String, String> params = StringHelper.createSingleEntryMap(
                "Channel", SSO);
        // The name has no colon, hyphen or space, so both SDKs receive Start_Session unchanged.
        logEventWithParams("Start_Session", params);
    }

    public void trackPost(String actionType) {
        TrackerType type = TrackerType.ALL;
        HashMap<String, String> params = StringHelper.createSingleEntryMap(
                "ActionType", actionType);
        // The colon makes the names differ per SDK: Facebook gets "Discussion_Discussion- Post"
        // and Firebase gets "Discussion_Discussion__Post", because the colon and the following
        // space each become an underscore.
        logEventWithParams("Discussion_Discussion: Post", params);
    }

    public void trackComposeAction(String type) {
        TrackerType trackerType = TrackerType.ALL;
        // Goes through the single-parameter path, so a null type stops the event from being sent
        // at all, unlike the map-based methods, which only omit null values.
        logEventWithParam("Compose Action", "Type", type);
    }

    public void trackVipSubscriptionStart(String positionKey) {
        TrackerType type = TrackerType.ALL;
        HashMap<String, String> params = StringHelper.createSingleEntryMap(
                "Position", positionKey);
        logEventWithParams("VIP Subscription Start", params);
    }

    public void trackFeedCardView(String cardType, String cardPosition) {
        TrackerType type = TrackerType.ALL;
        HashMap<String, String> params = StringHelper.createPairMap(
                "CardType", cardType,
                "CardPosition", cardPosition);
        // Firebase receives this as "Feed_Activity_View__Card".
        logEventWithParams("Feed_Activity View: Card", params);
    }

    public void trackTrendingClick(String cardType, String cardPosition) {
        TrackerType type = TrackerType.ALL;
        HashMap<String, String> params = StringHelper.createPairMap(
                "CardType", cardType,
                "CardPosition", cardPosition);
        logEventWithParams("Forum Home: Trending Click", params);
    }

    /**
     * Logs an event with no parameters; Firebase is given a null bundle.
     */
    public void logEvent2(final String eventName) {
        if (shouldSkipTracking(eventName)) return;
        // The emitter only signals a dummy value and completion, which the empty subscriber
        // ignores; the Observable exists to run the body on Schedulers.io().
        Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> stringEmitter) {
                String newEventName = toEventName(MelvodexTracker.this, eventName);
                // Each SDK call has its own try block, so a failure in the Facebook logger still
                // lets the Firebase call run, and errors are swallowed rather than reaching the
                // caller.
                try {
                    AppEventsLogger.newLogger(null).logEvent(newEventName);
                } catch (Exception e) {
                }
                try {
                    String firebaseEventName = toFirebaseEventName(eventName);
                    FirebaseAnalytics.getInstance(MelvodexApp.instance.getApplicationContext()).logEvent(firebaseEventName, null);
                } catch (Exception e) {
                }
                stringEmitter.onNext("");
                stringEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.<String>empty());
    }

    public void logEventWithParam(final String eventName, final String key, final Object value) {
        // A null key or value skips the event entirely; otherwise the value is sent in its
        // toString() form.
        if (value == null || key == null || shouldSkipTracking(eventName)) return;
        Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> stringEmitter) {
                String newEventName = toEventName(MelvodexTracker.this, eventName);
                Bundle params = new Bundle();
                params.putString(key, value.toString());
                try {
                    AppEventsLogger.newLogger(null).logEvent(newEventName, params);
                } catch (Exception e) {
                }
                try {
                    String firebaseEventName = toFirebaseEventName(eventName);
                    FirebaseAnalytics.getInstance(MelvodexApp.instance.getApplicationContext()).logEvent(firebaseEventName, params);
                } catch (Exception e) {
                }
                stringEmitter.onNext("");
                stringEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.<String>empty());
    }


    /**
     * Raw HashMap, so callers may pass any key and value types; both are converted with
     * toString().
     */
    public void logEventWithParams(final String eventName, final HashMap params) {
        if (shouldSkipTracking(eventName)) return;
        Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> stringEmitter) {
                HashMap<String, String> stringParams = new HashMap<>();
                Bundle bundle = new Bundle();
                // The map is read here on the io thread after the method has returned, so callers
                // should not change it afterwards. Entries with a null value are left out, but the
                // event is still sent.
                for (Object key : params.keySet()) {
                    if (params.get(key) != null) {
                        stringParams.put(key.toString(), params.get(key).toString());
                        bundle.putString(key.toString(), params.get(key).toString());
                    }
                }
                String newEventName = toEventName(MelvodexTracker.this, eventName);
                try {
                    AppEventsLogger.newLogger(null).logEvent(newEventName, bundle);
                } catch (Exception e) {
                }
                try {
                    String firebaseEventName = toFirebaseEventName(eventName);
                    FirebaseAnalytics.getInstance(MelvodexApp.instance.getApplicationContext()).logEvent(firebaseEventName, bundle);
                } catch (Exception e) {
                }
                stringEmitter.onNext("");
                stringEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.<String>empty());
    }

    /**
     * Only names starting with "ob" can be skipped, and they are skipped whenever the session
     * state is anything other than -1; null and other names are never skipped. Example: "ob_step"
     * is sent only while the state is -1.
     */
    public boolean shouldSkipTracking(String eventName) {
        if (null != eventName) {
            if (eventName.startsWith("ob")) {
                return UserSession.getInstance().getState() != -1;
            }
        }
        return false;
    }

    public enum TrackerType {
        Flurry, ALL
    }

    /**
     * The tracker argument is not read. Example: "Forum Home: Trending Click" becomes "Forum Home-
     * Trending Click", and null becomes an empty string.
     */
    public static String toEventName(MelvodexTracker tracker, String originEventName) {
        return originEventName == null ? "" : originEventName.replace(":", "-");
    }

    /**
     * Whitespace runs collapse to one underscore, but separate replacements can stack: "Forum
     * Home: Trending Click" becomes "Forum_Home__Trending_Click".
     */
    public String toFirebaseEventName(String originEventName) {
        return originEventName == null ? "" : originEventName.replaceAll(":", "_").replaceAll("-", "_").replaceAll("\\s+", "_");
    }
}
