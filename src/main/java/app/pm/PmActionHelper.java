/*
 * Groups the PM operations of a message screen around one forum and one activity. Request methods
 * build positional parameter lists, call the engine, pass the response to a caller's listener or
 * an Rx emitter, and then adjust the local message cache. Other methods fill a PrivateMessage from
 * a raw reply, open the composer, and map responses into OperationResult for the Rx actions.
 * Methods that need the activity do nothing when it has been collected or is finishing, and their
 * listeners are then never called.
 */
package app.pm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.forum.follow.ForumHelper;
import app.forum.tasks.MessageRepository;
import app.network.request.AbstractEngineListener;
import app.network.request.EngineListener;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class PmActionHelper {
    public ForumStatus forumStatus;
    /**
     * The application context serves the work that does not go through the activity, such as
     * getMessage and toOperationResult.
     */
    public Context appContext;
    /**
     * The activity is held weakly so the helper does not keep a closed activity alive;
     * openComposer, deleteMessage, getQuote and markUnread check it before acting.
     */
    public WeakReference<Activity> activityRef;

    public PmActionHelper(Activity ctx, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        this.appContext = ctx.getApplicationContext();
        this.activityRef = new WeakReference<>(ctx);
    }

    /**
     * Subject and body bytes are decoded as UTF-8, and a null reply leaves the message untouched.
     */
    public void fillMessage(HashMap<String, Object> resp, PrivateMessage pm) {
        if (resp == null) return;

        try {
            pm.setMsgSubject(new String((byte[]) resp.get("msg_subject"), "UTF-8"));

            String tb = "";
            if (resp.containsKey("text_body")) {
                try {
                    byte[] textBodyBytes = (byte[]) resp.get("text_body");
                    // Carriage returns are stripped from the raw bytes before decoding.
                    byte[] finalTbBytes = StringUtils.removeCarriageReturns(textBodyBytes);
                    tb = new String(finalTbBytes, "UTF-8");
                } catch (Exception e) {
                    ErrorLogger.log(Log.WARN, "PMActionHelper", e);
                }
                pm.setTextBody(tb);
            }

            // The check reads the message, not the reply, so a body set before this call also
            // stops the fallback when the reply has no text_body.
            if (!StringUtils.isEmptyString(pm.getTextBody())) return;

            // short_content is decoded the same way and stored as the body.
            if (resp.containsKey("short_content")) {
                try {
                    byte[] textBodyBytes = (byte[]) resp.get("short_content");
                    byte[] finalTbBytes = StringUtils.removeCarriageReturns(textBodyBytes);
                    tb = new String(finalTbBytes, "UTF-8");
                } catch (Exception e) {
                    ErrorLogger.log(Log.WARN, "PMActionHelper", e);
                }
                pm.setTextBody(tb);
            }
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(Log.WARN, "TAG", e);
        }
    }

    /**
     * actionType 4 opens a reply and 6 a forward; any other value opens reply-all. Nothing opens
     * if the activity is gone or finishing.
     */
    public void openComposer(int actionType, PrivateMessage pm) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            Activity activity = activityRef.get();
            if (actionType == 4) {
                CreateMessageActivity.openReplyPm(activity, forumStatus.getId(), pm, 11);
            } else if (actionType == 6) {
                CreateMessageActivity.openForwardPm(activity, forumStatus.getId(), pm, 11);
            } else {
                CreateMessageActivity.openReplyAllPm(activity, forumStatus.getId(), pm, 11);
            }
        }

    }

    /**
     * Deletes a message on the server through an async engine call, then removes the cached copy.
     */
    public void deleteMessage(String id, String pmBoxId, EngineListener listener) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            final Activity activity = activityRef.get();
            ArrayList array = StringHelper.createSingletonList(id);
            // The box id is added only when the forum's API level is 3 or more and the id is
            // non-empty.
            if (forumStatus.getApiLevel() >= 3 && !StringUtils.isEmptyString(pmBoxId)) {
                array.add(pmBoxId);
            }

            new MelvodexEngine(new AbstractEngineListener() {
                @Override
                public void onResponse(EngineResponse response) {
                    try {
                        if (listener != null) {
                            // The caller receives the reply before the cache changes, and the
                            // cached message is deleted whatever the server answered.
                            listener.onResponse(response);
                        }

                        // An exception thrown by the listener is swallowed together with any cache
                        // error, so it also skips the local delete.
                        Message message = new MessageRepository(activity, forumStatus).findMessage(id);
                        if (message != null) {
                            TkForumDaoCore.getMessageDao().delete(message);
                            ForumHelper.sendUpdateMessageList(message, 0);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, forumStatus, activity, null).callAsyncList("delete_message", array);
        }
    }

    /**
     * Nothing is sent until subscription, and each subscription runs the action again and sends
     * its own get_message request; BUFFER backpressure queues the reply for a slow subscriber.
     */
    public Observable<EngineResponse> getMessage(final String id, final String pmBoxId) {
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(Emitter<EngineResponse> emitter) {
                ArrayList<Object> array = new ArrayList<>();
                array.add(id);
                if (forumStatus.getApiLevel() >= 3 && !StringUtils.isEmptyString(pmBoxId)) {
                    array.add(pmBoxId);
                }
                // The parameters are positional, so true goes right after the id when the box id
                // is left out. Example: with BBCode support, API level 3 and box "2" the list is
                // [id, "2", true]; at level 2 it is [id, true].
                if (forumStatus.isSupportBBCode()) {
                    array.add(true);
                }
                new MelvodexEngine(new GetMessageCallback(PmActionHelper.this, id, emitter), forumStatus, appContext, null).callSyncList("get_message", array);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    // ----- Utility -----

    public OperationResult toOperationResult(EngineResponse response) {
        // A null reply maps to the localized network error, a success to the reply's result_text
        // (or an empty string if missing), and a failure to the engine's error message.
        OperationResult result = new OperationResult();

        if (response == null) {
            result.success = false;
            result.message = appContext.getString(R.string.network_error);

        } else if (response.isSuccess()) {
            result.success = true;
            // A successful reply is expected to be a map here.
            HashMap<String, Object> resp = (HashMap<String, Object>) response.getResponse();
            MapPrefs respMap = new MapPrefs(resp);
            String resultText = respMap.getString("result_text", "");
            result.message = resultText;

        } else {
            result.success = false;
            result.message = response.getErrorMessage();
        }

        return result;
    }

    /**
     * Requests get_quote_pm for one id and passes the reply to the listener unchanged; the cache
     * is not touched.
     */
    public void getQuote(String id, EngineListener listener) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            final Activity activity = activityRef.get();
            ArrayList array = StringHelper.createSingletonList(id);

            new MelvodexEngine(new AbstractEngineListener() {
                @Override
                public void onResponse(EngineResponse response) {
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            }, forumStatus, activity, null).callAsyncList("get_quote_pm", array);
        }
    }

    /**
     * Sends mark_pm_unread asynchronously. After the listener runs, true is written to the cached
     * PM state, the opposite of the false that GetMessageCallback writes after a fetch.
     */
    public void markUnread(String id, EngineListener listener1) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            final Activity activity = activityRef.get();
            ArrayList array = StringHelper.createSingletonList(id);

            new MelvodexEngine(new AbstractEngineListener() {
                @Override
                public void onResponse(EngineResponse response) {
                    if (listener1 != null) {
                        listener1.onResponse(response);
                    }
                    // This runs whether or not the server accepted the change.
                    new MessageRepository(activity, forumStatus).updatePmState(id, true);
                }
            }, forumStatus, activity, null).callAsyncList("mark_pm_unread", array);
        }
    }

    /**
     * Result shared by the mark-read and report actions: a success flag and a message text.
     */
    public static class OperationResult {
        public boolean success;
        public String message;
    }
}
