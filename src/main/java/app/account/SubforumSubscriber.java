/*
 * Subscribes and unsubscribes subforums in two places. On the forum itself this goes through
 * MelvodexEngine calls named subscribe_forum and unsubscribe_forum. On the account service it
 * takes a request plus an update of the local Subforum row and ForumCache. Each remote call
 * replaces the engine field, and only the unsubscribe engine reports back to onResponse, which
 * ignores it unless a listener has been set.
 */
package app.account;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.network.request.BlogUrlBuilder;
import app.network.request.EngineListener;
import app.text.StringHelper;
import app.util.StringUtils;
import app.util.SubforumUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;

public class SubforumSubscriber implements EngineListener {
    
    public Context context;
    public ForumCache config = ForumCache.InstanceHolder.INSTANCE;
    public SubscribeListener listener;
    public MelvodexEngine engine;
    
    public SubforumSubscriber(Context context) {
        // Prefers the application context, keeping an Activity out of this field; the given
        // context is used only if that is null.
        Context c = context.getApplicationContext();
        if (c == null) {
            c = context;
        }
        this.context = c;
    }
    
    @Override
    public void onResponse(EngineResponse response) {
        if (this.listener == null) return;
        response.isSuccess();
    }
    
    public final void refreshSubscriptions(MelvodexForum forum) {
        AppUtils.postFollowForumEvent(String.valueOf(forum.getId()), true);
    }
    
    public void subscribeRemote(ForumStatus forumStatus, final Subforum subforum) {
        if (forumStatus == null) return;
        // The engine gets no listener, so the subscribe result never reaches onResponse.
        engine = new MelvodexEngine(null, forumStatus, context, null);
        // Requires API level 3 or higher, a subscribable subforum that is not sub-only, and forum
        // support for subscription; otherwise the engine is created but no call is made.
        if (forumStatus.getApiLevel() >= 3 && subforum.canSubscribe() && !subforum.isSubOnly() && forumStatus.isSubscribeForum()) {
            ArrayList list = new ArrayList();
            list.add(subforum.getSubforumId());
            engine.callAsyncList("subscribe_forum", list);
        }
    }
    
    public void subscribe(MelvodexForum forum, final Subforum subforum) {
        if (forum != null) {
            String name = StringUtils.urlEncode(subforum.getName());
            String url = BlogUrlBuilder.buildSubscribeUrl(context, forum.getId(), subforum.getSubforumId(), name, subforum.isSubOnly(), 1);
            AppUtils.requestAjaxAction(context, url, null);
            AbstractDao dao = TkForumDaoCore.getSubforumDao();
            subforum.setSubscribe(true);
            dao.insertOrReplace(subforum);
            // Checked before saveForumAsync so that it reflects whether the forum was cached
            // before this subscription; only then is the follow event posted.
            boolean lacks = config.lacksForum(forum.getId());
            config.saveForumAsync(forum);
            if (lacks) {
                refreshSubscriptions(forum);
            }
        }
    }
    
    public void unsubscribeRemote(ForumStatus forumStatus, Subforum subforum) {
        if (forumStatus == null) return;
        engine = new MelvodexEngine(this, forumStatus, context, null);
        // Unlike subscribeRemote, only the API level and forum support are checked, not the
        // subforum's own flags.
        if (forumStatus.getApiLevel() >= 3 && forumStatus.isSubscribeForum()) {
            ArrayList<String> ids = new ArrayList();
            ids.add(subforum.getSubforumId());
            engine.callAsyncList("unsubscribe_forum", ids);
        }
    }
    
    public int unsubscribe(MelvodexForum forum, Subforum subforum) {
        if (forum == null || subforum == null) return -1;
        String url = AppUtils.buildUrl(context, "http://apis.forumhub.example/api/user/sub_forum/delete");
        String fid = forum.getId().toString();
        String sfid = subforum.getSubforumId();
        String request = StringHelper.concatFiveStrings(url, "&fid=", fid, "&sfid=", sfid);
        // The delete request is sent before the local check, so it goes out even when -1 is
        // returned for a subforum that is not locally subscribed.
        AppUtils.requestAjaxAction(context, request, null);
        ArrayList<Subforum> list = SubforumUtils.getSubscribedSubforums(forum.getId());
        if (!SubforumUtils.isSubscribed(forum.getId(), subforum.getSubforumId())) return -1;
        // The index comes from the subscribed list read before the flag is cleared, and is -1 if
        // the list holds no equal entry.
        int index = list.indexOf(subforum);
        AbstractDao dao = TkForumDaoCore.getSubforumDao();
        subforum.setSubscribe(false);
        dao.insertOrReplace(subforum);
        config.updateForum(forum);
        return index;
    }

    @Override
    public void setRetryable(boolean retryable) {
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
    
    public interface SubscribeListener {
     
    }
}
