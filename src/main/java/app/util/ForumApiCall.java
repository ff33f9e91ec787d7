/*
 * Loads a forum's status and hands it, or an error code and message, to a ForumStatusListener.
 * execute builds an Observable from ForumStatusOnSubscribe, which is given this object, and can
 * chain a login step after it. The status starts as ForumStatus.initialForumStatus;
 * applyCachedStatus replaces it, and applyConfig copies a config's fields into whichever status
 * object is current.
 */
package app.util;

import android.content.Context;

import com.melvodex.base.cache.file.ForumStatusCache;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import rx.Observable;
import rx.Subscriber;

/**
 * Gets a forum's status ready for requests: from the cache, else from the forum's config
 * (get_config), and when asked, logged in with the user's stored credentials.
 */
public class ForumApiCall {
    public Context context;
    public MelvodexForum forum;
    public ForumStatus forumStatus;
    public MelvodexEngine.CallMethod callMethod;
    public int pageIndex;
    public int pageSize;

    public ForumApiCall(Context context, MelvodexForum forum, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forum = forum;
        this.callMethod = callMethod;
        // This is the default until a cached status replaces it or a config is copied into it.
        this.forumStatus = ForumStatus.initialForumStatus(context, forum, null);
    }

    /** Loads the status, logs in first when login is true, and reports to the listener. */
    public void execute(boolean login, final ForumStatusListener listener) {
        Observable<ForumStatus> status = Observable.create(new ForumStatusOnSubscribe(this));
        if (login) {
            // The login step gets the status that the load emits, so it always runs after loading.
            status = status.flatMap(new StatusToLoginFunc(this));
        }
        status.subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onNext(ForumStatus forumStatus) {
                listener.onSuccess(forumStatus);
            }

            @Override
            public void onError(Throwable e) {
                // An error that is not a TkRxException is reported with code 0 and its own
                // message.
                TkRxException error = e instanceof TkRxException ? (TkRxException) e : null;
                listener.onError(error == null ? 0 : error.getErrorCode(), error == null ? e.getMessage() : error.getMsg());
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void getForumStatus(boolean login, ForumStatusListener listener) {
        execute(login, listener);
    }

    public void fetchForumStatus(boolean login, ForumStatusListener listener) {
        execute(login, listener);
    }

    public void applyCachedStatus(ForumStatusCache cache, MelvodexEngine.CallMethod callMethod) {
        // Calling applyConfig after this fills the cached object, not the initial one.
        forumStatus = cache.forumStatus;
    }

    public void applyConfig(ForumConfig config, MelvodexEngine.CallMethod callMethod) {
        copyConfig(config, forumStatus);
    }

    /** Copies every capability flag of the config into the status, which extends ForumConfig. */
    public static void copyConfig(ForumConfig config, ForumStatus status) {
        try {
            // getDeclaredFields returns only fields declared by ForumConfig itself, including
            // private ones, which is why setAccessible is needed; static fields are skipped.
            for (Field field : ForumConfig.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(status, field.get(config));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface ForumStatusListener {
        void onSuccess(ForumStatus forumStatus);

        void onError(int errorCode, String errorMessage);
    }
}
