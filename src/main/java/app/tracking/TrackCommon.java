package app.tracking;

import android.content.Context;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;

import rx.Observable;

/**
 * Tracks what a user does in a forum through the app's event tracker; the observable emits the
 * action once it is logged.
 */
public class TrackCommon {

    public static final TrackCommon INSTANCE = new TrackCommon();

    public static TrackCommon getInstance() {
        return INSTANCE;
    }

    public Observable<String> trackAction(Context context, ForumStatus forumStatus, String action) {
        // The forum id goes as the event's "forum" parameter; a null status logs the event with no
        // forum id.
        MelvodexTracker.getInstance().logEventWithParam(action, "forum", forumStatus == null ? null : forumStatus.getId());
        // The event is logged when this method runs, before anyone subscribes; the observable only
        // hands the action on.
        return Observable.just(action);
    }
}
