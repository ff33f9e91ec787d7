/*
 * Final stage of the subforum load: it finds subscribed subforums missing from the stored forum
 * data, removes them from the shared list, and writes the rest to the database. It then sends the
 * rest to the server as a JSON list, saves the forum to the cache, and emits the shared list.
 */
package app.forumuser;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import rx.Emitter;
import rx.functions.Action1;

public class SubforumSaver implements Action1<Emitter<ArrayList<Subforum>>> {

    public final SubforumLoader loader;

    public SubforumSaver(SubforumLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Emitter<ArrayList<Subforum>> emitter) {
        // Stored forum data for this forum; when it is empty, nothing is marked pending in this
        // run.
        ArrayList<Subforum> forumDatas = TkForumDaoCore.getSubforumDao().fetForumData(loader.forumStatus.getId());
        if (!AppUtils.isEmptyList(forumDatas)) {
            // Membership uses Subforum.equals; for example, a subscribed list of A, B, C against
            // stored A, C marks B as pending.
            for (Subforum subforum : loader.subscribedSubforums) {
                if (!forumDatas.contains(subforum)) {
                    loader.pendingSubforums.add(subforum);
                }
            }
        }

        if (!AppUtils.isEmptyList(loader.pendingSubforums)) {
            // Continuing the example, the list becomes A, C, and that list is written to the
            // database and the server.
            loader.subscribedSubforums.removeAll(loader.pendingSubforums);
            TkForumDaoCore.getSubforumDao().insertOrReplaceInTx(loader.subscribedSubforums);
            Context context = loader.context;
            ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
            // Uses the application context when it is available, otherwise the loader's own
            // context.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            MelvodexForum melvodexForum = loader.forumStatus.melvodexForum;
            ArrayList<Subforum> subforums = loader.subscribedSubforums;
            if (melvodexForum != null && !AppUtils.isEmptyList(subforums)) {
                // The JSON is built with single quotes and passed through JSONArray to produce
                // valid JSON before URL encoding; names go through StringUtils.escape first.
                StringBuilder builder = StringHelper.newBuilderFromString("[");
                for (int i = 0; i < subforums.size(); i++) {
                    Subforum subforum = subforums.get(i);
                    builder.append("{");
                    builder.append("'sfid':" + subforum.getSubforumId() + ",");
                    builder.append("'name':'" + StringUtils.escape(subforum.getName()) + "',");
                    builder.append("'sub_only':" + (subforum.isSubOnly() ? "1" : "0"));
                    builder.append("}");
                    // The comma is added only between elements, so the last object has no trailing
                    // comma.
                    if (i < subforums.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
                String url = AppUtils.buildUrl(context, "https://apis.forumhub.example/api/user/sub_forum/add");
                try {
                    // Any exception from encoding, the request or caching skips the remaining
                    // steps in this block, including the follow event.
                    AppUtils.requestAjaxAction(context,
                            url + "&fid=" + melvodexForum.getId() + "&subforums="
                            + URLEncoder.encode(new JSONArray(builder.toString()).toString(), "UTF-8")
                            + "&flush=1", null);
                    // The cache check is made before saving, so the follow event is posted only
                    // for a forum that was already cached.
                    boolean wasCached = forumCache.containsForum(melvodexForum.getId());
                    forumCache.saveForumAsync(melvodexForum);
                    if (wasCached) {
                        AppUtils.postFollowForumEvent(String.valueOf(melvodexForum.getId()), true);
                    }
                } catch (Exception e) {
                    // failures of the server sync are ignored
                }
            }
        }

        // Emits on every path, including when nothing was pending.
        emitter.onNext(loader.subscribedSubforums);
        emitter.onCompleted();
    }
}
