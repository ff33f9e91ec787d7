/*
 * Holds the context and forum status that the engine-based fetchers and callbacks in this package
 * read to make their calls. approveUser builds the parameter list and wraps an ApproveUserFetcher
 * in an Observable, so the engine call runs only on subscription. parseUsers is shared by several
 * response callbacks and turns an engine reply into UserBean objects. ResultHolder carries the
 * moderator-login flag, the result flag and an optional value back to subscribers.
 */
package app.forumuser;

import android.content.Context;

import app.util.MapPrefs;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ForumUserRepository {
     public Context context;
     public ForumStatus forumStatus;

    /**
     * Keeps the application context when one exists, so a long-lived repository does not keep the
     * given context alive; otherwise the given context is used.
     */
    public ForumUserRepository(Context context, ForumStatus forumStatus) {
        Context appContext = context.getApplicationContext();
        this.context = appContext == null ? context : appContext;
        this.forumStatus = forumStatus;
    }


    public Observable<ResultHolder<Boolean>> approveUser(int userId, String userName, boolean approve) {
        ArrayList params = new ArrayList();
        params.add(userId);
        params.add(userName);
        // The action code is 1 to approve and 2 for any other choice, for example approve=false
        // sends 2.
        params.add(approve? 1 : 2);
        // BUFFER keeps every emitted item until the subscriber can take it.
        return Observable.create(new ApproveUserFetcher( this, params), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Returns an empty list, not null, when the reply is null, lacks "list", or its list is null.
     */
    public final List<UserBean> parseUsers(EngineResponse engineResponse) {
        int memberCount;
        UserBean user;
        HashMap reponse;
        MapPrefs m;
        ArrayList<UserBean> userBeen = new ArrayList<>();
        Object response = engineResponse.getResponse();
        if(response != null){
            reponse = (HashMap) response;
            m = new MapPrefs(reponse);
            if (reponse.containsKey("member_count")) {
                memberCount = m.getInteger("member_count", MapPrefs.DEFAULT_INTEGER);
            }
            if (reponse.containsKey("list")) {
                // The "list" entry must be an Object[] of HashMaps; any other type throws
                // ClassCastException here.
                Object[] list = (Object[]) reponse.get("list");
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        HashMap innerMap = (HashMap) list[i];
                        MapPrefs inner = new MapPrefs(innerMap);
                        user = new UserBean();
                        // The forum id is set only when forumStatus is non-null; otherwise the
                        // bean keeps its default fid.
                        if (forumStatus != null) {
                            user.setFid(forumStatus.getId());
                        }
                        user.setFuid(inner.getInteger("user_id",
                                MapPrefs.DEFAULT_INTEGER));
                        user.setForumAvatarUrl(inner.getString("icon_url", ""));
                        user.setForumUsername(inner.getString("user_name", ""));
                        // current_activity takes priority over current_action, and the timestamp
                        // branch runs only when neither key is present.
                        if (innerMap.containsKey("current_activity")) {
                            user.setLastActivity(inner.getString("current_activity", ""));
                        } else if (innerMap.containsKey("current_action")) {
                            user.setLastActivity(inner.getString("current_action", ""));
                        } else if (innerMap.containsKey("last_activity_time")) {
                            user.setLastActivityTimestamp(inner.getInteger("timestamp",
                                    MapPrefs.DEFAULT_INTEGER));
                        }
                        user.setOnline(inner.getBooleanOrDefault("is_online", false));
                        user.setEmail(inner.getString("email", ""));
                        // last_activity_time is read as a Date object and is null when absent.
                        user.setLastActivityTime((Date) innerMap.get("last_activity_time"));
                        // Users without user_type are treated as "normal".
                        user.setUserIdentity(inner.getString("user_type", "normal"));
                        userBeen.add(user);
                    }
                }
            }
        }
        return userBeen;
    }

    /**
     * Runs the approval call when subscribed; the ApproveUserResponseCallback given to the engine
     * emits the result.
     */
    static class ApproveUserFetcher implements Action1<Emitter<ResultHolder<Boolean>>> {
        final ForumUserRepository repository;
        final ArrayList params;

        ApproveUserFetcher(ForumUserRepository repository, ArrayList params) {
            this.repository = repository;
            this.params = params;
        }

        @Override
        public void call(Emitter<ResultHolder<Boolean>> emitter) {
            ApproveUserResponseCallback listener = new ApproveUserResponseCallback( this, emitter);
            MelvodexEngine engine = new MelvodexEngine( listener,  repository.forumStatus,  repository.context, null);
            // The call is synchronous, so the listener's emission happens before call returns.
            engine.callSyncList("m_approve_user", params);
        }
    }

    /**
     * loginMod is set at construction; result and value are filled in afterwards by the response
     * callback.
     */
    public static class ResultHolder<T> {
        public boolean loginMod;
        public boolean result;
        public T value;

        public ResultHolder(boolean loginMod) {
            this.loginMod = loginMod;
        }
    }
}
