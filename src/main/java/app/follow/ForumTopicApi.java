/*
 * Calls forum engine methods for threads, announcements and moderation, and turns their replies
 * into callbacks or Rx streams. Each call builds a fresh MelvodexEngine bound to the stored
 * forumStatus and context, with a listener that routes the single response. Thread replies go
 * through handleThreadResult to a ThreadCallback. The Observable variants emit the raw response
 * first, then flatMap it on the io scheduler through an emitter class that builds the Topic. The
 * moderation calls pass the response straight to the caller's listener.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForumTopicApi {
    public ForumStatus forumStatus;
    public Context context;

    public ForumTopicApi(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        // Only the application context is kept, so an instance holds no reference to an Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public void getThread(final String tid, final int position, final ThreadCallback callback){
        MelvodexEngine engine = new MelvodexEngine(new AbstractEngineListener(){
            @Override
            public void onEngineResponse(EngineResponse response) {
                handleThreadResult(ForumTopicApi.this, response, "get_thread", callback);
            }
        }, forumStatus, context, null);

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("topicId", tid);
        // Pages hold ten posts, so position 25 maps to page 2 by integer division.
        map.put("page", position / 10);
        map.put("perPage", 10);
        // returnHtml is sent only for forums that support BBCode; otherwise the parameter is left
        // out.
        if(forumStatus.isSupportBBCode()) {
            map.put("returnHtml",true);
        }
        engine.callAsync("get_thread", map, null, MelvodexEngine.PluginType.JSON);
    }

    /**
     * Calls the callback exactly once per response: onTopic when the reply succeeded and its
     * result flag is true or absent, otherwise onError3. A null callback makes the method return
     * at once.
     */
    public static void handleThreadResult(ForumTopicApi threadApi, EngineResponse response, String method, ThreadCallback callback) {
        if(callback == null)
            return;

        boolean hasTopic = false;
        if(response.isSuccess() && response.getResponse() != null ) {
            HashMap map = (HashMap)response.getResponse();
            MapPrefs prefs = new MapPrefs(map);
            // A missing result key counts as success.
            if(prefs.getBooleanOrDefault("result", true)){
                hasTopic = true;
                Topic topic = UserAgent.parseTopic(map, threadApi.context, threadApi.forumStatus);
                if(method.equals("get_announcement"))
                    topic.setAnn(true);
                callback.onTopic(topic, method);
            }else{
                // result_text is used only when it is present and non-empty; otherwise the error
                // text is an empty string.
                String resultText = "";
                if(StringUtils.isNotEmpty(prefs.getString("result_text", ""))){
                    resultText = prefs.getString("result_text", "");
                }
                // The first argument is true only when the result reason equals 4098. The return
                // skips the generic error report below.
                callback.onError3(response.getResultReason() == 4098, resultText, method);
                return;
            }
        }
        // This is reached with hasTopic false only when the response failed or carried no body, so
        // the engine's error message is reported.
        if(!hasTopic) {
            callback.onError3(response.getResultReason() == 4098, response.getErrorMessage(), method);
        }
    }

    /**
     * The engine call starts on each subscription. PostEmitterCallback emits the raw response, and
     * FollowResponseEmitter turns it into the Topic on the io scheduler.
     */
    public Observable<Topic> getThreadByPostId(final String id, final int page) {
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> emitter) {
                MelvodexEngine engine = new MelvodexEngine(new PostEmitterCallback(this, emitter),
                        forumStatus, context, null);
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("postId", id);
                params.put("perPage", page);
                if (forumStatus.isSupportBBCode()) {
                    params.put("returnHtml", true);
                }

                engine.callAsync("get_thread_by_post", params, null, MelvodexEngine.PluginType.JSON);
            }
        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<Object, Observable<Topic>>() {
            @Override
            public Observable<Topic> call(Object response) {
                return Observable.create(
                        new FollowResponseEmitter(ForumTopicApi.this, (EngineResponse) response),
                        Emitter.BackpressureMode.BUFFER
                ).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Same pattern as getThreadByPostId, but the announcement id is passed as a positional list
     * and ForcedResponseEmitter builds the Topic.
     */
    public Observable<Topic> getAnnouncement(final String id) {
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> emitter) {
                MelvodexEngine engine = new MelvodexEngine(new ForumEngineCallback2(this, emitter),
                        forumStatus, context, null);
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(id);
                engine.callAsyncList("get_announcement", params);
            }
        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<Object, Observable<Topic>>() {
            @Override
            public Observable<Topic> call(Object response) {
                return Observable.create(
                        new ForcedResponseEmitter(ForumTopicApi.this, (EngineResponse) response),
                        Emitter.BackpressureMode.BUFFER
                ).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Emits the parsed Topic, flagged as an announcement when asked, if the reply succeeded with a
     * true or absent result. A failed reply or a false result becomes a TkRxException instead.
     */
    public static void emitTopic(ForumTopicApi forumTopicApi, EngineResponse response, Emitter emitter, boolean isAnnoucement) {
        if (response.isSuccess() && response.getResponse() != null) {
            HashMap map = (HashMap) response.getResponse();
            MapPrefs prefs = new MapPrefs(map);
            boolean result = prefs.getBooleanOrDefault("result", true);
            if (result) {
                Topic message = UserAgent.parseTopic(map, forumTopicApi.context, forumTopicApi.forumStatus);
                if (isAnnoucement) {
                    message.setAnn(true);
                }
                emitter.onNext(message);
            } else {
                emitter.onError(new TkRxException(response));
            }
        } else {
            emitter.onError(new TkRxException(response));
        }
        emitter.onCompleted();
    }

    public void getQuotePost(String postId, final AbstractEngineListener callback){
        MelvodexEngine engine = new MelvodexEngine(new AbstractEngineListener(){

            @Override
            public void onEngineResponse(EngineResponse response) {
                if(callback != null)
                    callback.onEngineResponse(response);
            }
        }, forumStatus, context, null);
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(postId);
        engine.callAsyncList("get_quote_post", arrayList);
    }

    /**
     * Arguments go in a fixed order: user id bytes, ban days, then reason bytes, so the list
     * always has three entries.
     */
    public void banUser(String userId, String saveReason, int banDay, final AbstractEngineListener callback) {
        MelvodexEngine engine = new MelvodexEngine(new AbstractEngineListener(){

            @Override
            public void onEngineResponse(EngineResponse response) {
                if(callback != null)
                    callback.onEngineResponse(response);
            }
        }, forumStatus, context, null);

        ArrayList<Object> list = new ArrayList<Object>();
        byte[] userIdStr;
        // The user id is sent as UTF-8 bytes, falling back to the platform default charset if
        // UTF-8 is reported as unsupported.
        try {
            userIdStr = userId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            userIdStr = userId.getBytes();
        }
        list.add(userIdStr);
        list.add(banDay);
        byte[] banReason;
        if(saveReason != null && saveReason.length() > 0) {
            try {
                banReason = saveReason.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                banReason = saveReason.getBytes();
            }
            list.add(banReason);
        }else {
            // A null or empty reason still sends an empty byte array, so the reason slot stays
            // present.
            list.add(new byte[0]);
        }
        engine.callAsyncList("m_ban_user", list);
    }

    /**
     * The response is forwarded to the callback argument when it is not null.
     */
    public void movePost(final String fid, final String title, final AbstractEngineListener callback) {
        MelvodexEngine engine = new MelvodexEngine(new AbstractEngineListener() {

            @Override
            public void onEngineResponse(EngineResponse tkResponse) {
                // The response is forwarded to the caller's listener, if any.
                AbstractEngineListener listener2 = callback;
                if (listener2 == null) return;
                listener2.onEngineResponse(tkResponse);
            }
        }, forumStatus, context, null);
        ArrayList<Object> postParams = new ArrayList<Object>();
        // With a null title only fid is sent; otherwise the list is fid, an empty string and the
        // title.
        postParams.add(fid);
        if (title != null) {
            // m_move_post takes the target topic next; an empty one with a title makes a new topic.
            postParams.add("");
            postParams.add(title);
        }
        engine.callAsyncList("m_move_post", postParams);
    }

    /**
     * Implemented by callers of getThread. The method argument names the engine call that produced
     * the result, such as get_thread.
     */
    public interface ThreadCallback{
        void onTopic(Topic topic, String method);
        void onError3(boolean isTokenException, String errorReason, String method);
    }
}
