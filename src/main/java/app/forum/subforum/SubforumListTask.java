/*
 * Builds the subforum list for one forum. It reads the DAO cache first and fetches the list
 * through the engine's get_forum call when the cache is empty or at least a day old. run() can
 * refresh the forum status first, then runs the cache query that fits categoryOnly and
 * excludeLinks, may post the cached list to listeners, and then calls the engine. The listener
 * built in the constructor rebuilds subforums and parsedSubforums from the response, stores the
 * fetch time in shared preferences and replaces the forum's rows in the DAO. run() and the
 * listener share the public fields, so categoryOnly, excludeLinks and deferUpdate must be set
 * before run() is called.
 */
package app.forum.subforum;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.network.request.AbstractEngineListener;
import app.task.queue.QueuedTask;
import app.text.StringHelper;
import app.util.ExtraBundle;
import app.util.ForumApiCall;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the subforum list, first from the cache and then by refreshing it from the forum's
 * get_forum call. The result is written back to the DAO and to a per-user timestamp.
 */
public class SubforumListTask extends QueuedTask {
    public Context context;
    public ForumStatus forumStatus;
    /**
     * subforums is the list callers read. After a response it holds either the fresh list or, in
     * category mode, only its categories. parsedSubforums collects the entries parsed from a JSON
     * response, or the categories picked out in category mode.
     */
    public ArrayList<Subforum> subforums = new ArrayList<>();
    public ArrayList<Subforum> parsedSubforums = new ArrayList<>();
    public boolean refreshRequested = false;
    /**
     * canLoad starts true. Only the onError callback of the status refresh in run() clears it, and
     * that stops run() before any cache read or fetch.
     */
    public boolean canLoad = true;
    public boolean categoryOnly = false;
    public boolean excludeLinks = false;
    public String forumName;
    public String title;
    public boolean forceRefresh;
    public boolean showProgress;
    public boolean background;
    public MelvodexEngine engine;
    public boolean deferUpdate;
    public String errorMessage;
    /**
     * lastSuccess and errorMessage hold the outcome of the latest engine response, and
     * sendForumInThreadResult reports them when deferUpdate is set. Before any response they are
     * true and null.
     */
    public boolean lastSuccess = true;

    /**
     * refresh asks run() to refresh the forum status before loading. deferUpdate makes run()
     * report the last stored outcome instead of posting the cached list.
     */
    public SubforumListTask(Context ctx, ForumStatus status, boolean refresh,boolean deferUpdate) {
        super();
        // Keeps the application context when one exists, because the task can outlive the caller.
        Context realContext = ctx.getApplicationContext();
        this.context = realContext != null ? realContext : ctx;
        this.forumStatus = status;
        this.refreshRequested = refresh;
        engine = new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse result) {
                if (result != null) {
                    // Both lists are cleared on every response, so a failed or partial response
                    // never mixes with the previous results.
                    parsedSubforums.clear();
                    subforums.clear();
                    // Entries are parsed one at a time only for PBS forums or JSON responses. A
                    // response that is not an Object[] is treated as an empty array, so nothing is
                    // parsed and both lists stay empty.
                    if (forumStatus.isPBS() || MelvodexEngine.PluginType.JSON == result.getPluginType()) {
                        Object response = result.getResponse(true);
                        Object[] forums = response instanceof Object[] ? (Object[]) response : new Object[0];
                        for (int i = 0; i < forums.length; i++) {
                            HashMap<String, Object> forum = (HashMap<String, Object>) forums[i];
                            // subforums is passed to parseSubforum as its list argument, and each
                            // returned entry is also added to parsedSubforums.
                            Subforum sub = AppUtils.parseSubforum(forum, forumStatus, 0, "", subforums);
                            parsedSubforums.add(sub);
                        }
                    }
                    // The timestamp is written even on failure. isCacheOutOfDate then treats the
                    // list as fresh for a day. Logged-in users have their user id appended to the
                    // key.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    if (forumStatus.isLogin()) {
                        StringHelper.putCurrentTime(sp.edit(), StringHelper.newBuilderFromString("cache_subforumlist_time").append(forumStatus.getForumId()).append(forumStatus.getUserId()).toString());
                    } else {
                        StringHelper.putCurrentTime(sp.edit(), StringHelper.newBuilderFromString("cache_subforumlist_time").append(forumStatus.getForumId()).toString());
                    }
                    // For non-JSON plugins the response is already a list of Subforum objects. In
                    // category mode only categories are kept in parsedSubforums.
                    if (result.isSuccess() && !forumStatus.isPBS() && MelvodexEngine.PluginType.JSON != result.getPluginType()) {
                        ArrayList<Subforum> childForumList;
                        // The subforums field is replaced by the response list itself, so
                        // getSubforums() and the DAO write further down work on that list.
                        subforums = (ArrayList<Subforum>) result.getResponse(true);
                        if (categoryOnly) {
                            childForumList = subforums;
                            int index = 0;
                            // The size is read once before the loop, and childForumList is the
                            // same object as subforums, so the loop walks the list that was just
                            // received.
                            for (int size = subforums.size(); index < size; ++index) {
                                Subforum item;
                                if ((item = childForumList.get(index)).isCategory()) {
                                    parsedSubforums.add(item);
                                }
                            }
                        }
                    }
                    lastSuccess = result.isSuccess();
                    errorMessage = result.getErrorMessage();
                    // On failure the forum's cached subforums are deleted, and an error bundle is
                    // sent with the reason, message and url.
                    if (!result.isSuccess() && !forumStatus.isPBS()) {
                        TkForumDaoCore.getSubforumDao().deleteDataWithFid(forumStatus.getForumId());
                        String forumId = forumStatus.getForumId();
                        int reason = result.getResultReason();
                        String msgContent = result.getErrorMessage();
                        String msgUrl = result.getResultUrl();
                        ExtraBundle bundle = new ExtraBundle("com.syledor.tapatalkpro.activity|get_category_subforum_error");
                        bundle.getExtras().put("melvodex_forumid", forumId);
                        bundle.getExtras().put("permission_error_code", reason);
                        bundle.getExtras().put("permission_error_txt", msgContent);
                        bundle.getExtras().put("permission_error_url", msgUrl);
                        AppUtils.postEvent(bundle);
                    } else {
                        // The followed rows must be read before deleteDataWithFid runs below,
                        // because that delete removes them from the DAO.
                        List<Subforum> subscribeSubforumList = TkForumDaoCore.getSubforumDao().fetchSubscribeSubforums(forumStatus.getForumId());
                        List<Subforum> availableSubforumList = getSubforums();
                        // Subscribe-only subforums that the user follows keep their followed flag
                        // in the new list. Without this, the delete and reinsert below would lose
                        // the flag.
                        for (Subforum sub : subscribeSubforumList) {
                            if (sub.isSubOnly()){

                                for (Subforum subforum : availableSubforumList){
                                    // Matching relies on Subforum.equals, so each followed
                                    // sub-only entry marks every equal entry in the new list.
                                    if (sub.equals(subforum)){
                                        subforum.setSubscribe(true);
                                    }
                                }
                            }
                        }
                        // All of the forum's rows are removed and the full new list is written
                        // with insertOrReplaceInTx, so rows missing from the response do not
                        // survive the refresh.
                        TkForumDaoCore.getSubforumDao().deleteDataWithFid(forumStatus.getForumId());
                        TkForumDaoCore.getSubforumDao().insertOrReplaceInTx(getSubforums());
                        // In category mode the full list is stored, but callers only see the
                        // categories.
                        if (categoryOnly) {
                            subforums.clear();
                            subforums.addAll(parsedSubforums);
                        }
                    }
                }
            }
        }, status, this.context, null);
        engine.pageIndex = 100;
        engine.pageSize = 100;
        this.deferUpdate = deferUpdate;
    }


    /**
     * Never returns null. A null field is first replaced by a new empty list, and that same list
     * is returned and kept.
     */
    public ArrayList<Subforum> getSubforums() {
        if (subforums == null) {
            this.subforums = new ArrayList<>();
        }
        return subforums;
    }

    @Override
    public void run() {
        // The forum status is refreshed synchronously first. If that fails, canLoad is set to
        // false and the method stops at the next check.
        if (refreshRequested) {
            // The status call uses its own paging values of 10. On success forumStatus is
            // replaced, so the cache queries, preference keys and fetch below use the refreshed
            // status.
            ForumApiCall api = new ForumApiCall(context,forumStatus.melvodexForum, MelvodexEngine.CallMethod.SNC);
            api.pageIndex = 10;
            api.pageSize = 10;
            api.execute(false, new ForumApiCall.ForumStatusListener() {
                @Override
                public void onSuccess(ForumStatus status) {
                    forumStatus = status;
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                  canLoad = false;
                }
            });
        }
        if (!canLoad) return;
        // The cache query depends on the mode. Category mode reads only categories. Otherwise
        // excludeLinks chooses between two queries, and both leave out sub-only entries.
        if (!categoryOnly) {
            if (!excludeLinks) {
                this.subforums = TkForumDaoCore.getSubforumDao().fetchUnSubscribedAndNotSubonlyData(forumStatus.getForumId());
            } else {
                this.subforums = TkForumDaoCore.getSubforumDao().fetchNotSubonlyAndNotLinkData(forumStatus.getForumId());
            }
        } else {
            this.subforums = TkForumDaoCore.getSubforumDao().fetchCategoryData(forumStatus.getForumId());
        }

        // A fetch happens only when the cache is empty or at least a day old, and only for
        // logged-in users or forums that allow guests. Otherwise run() leaves the cached list in
        // subforums and sends nothing.
        if (AppUtils.isEmpty(this.subforums) || isCacheOutOfDate(forumStatus, context)) {
            if (forumStatus.isLogin() || forumStatus.isGuestOkay()) {
                // A non-empty cache is sent to listeners immediately. A fresh fetch still follows
                // when the cache is stale.
                if (!AppUtils.isEmpty(this.subforums)) {
                    if (!deferUpdate){
                        if (categoryOnly){
                            ForumHelper.sendCategorySubforum(this.subforums, forumStatus.getForumId(), true);
                        }else {
                            int forumMelvodexId = forumStatus.getId();
                            ArrayList<Subforum> dataList = this.subforums;
                            ExtraBundle bundle = new ExtraBundle("com.syledor.tapatalkpro.activity|get_forum");
                            bundle.getExtras().put("data_list", dataList);
                            bundle.getExtras().put("isparseeor", Boolean.FALSE);
                            bundle.getExtras().put("melvodex_forumid", forumMelvodexId);
                            AppUtils.postEvent(bundle);
                        }
                    }else {
                        // With deferUpdate the cached list is not posted. The stored outcome is
                        // reported instead, which is true and null for a task that has had no
                        // response yet.
                        ForumHelper.sendForumInThreadResult(forumStatus.getId(),lastSuccess,errorMessage);
                    }
                }
                Map<String, Object> parameters = new LinkedHashMap<>();
                // HTML output is only requested when getForum() is true for this status.
                if (forumStatus.getForum()) {
                    parameters.put("returnHtml", true);
                }
                // The call always asks for the JSON plugin type, so the listener takes its parsing
                // branch when the response carries that type.
                engine.callSync("get_forum", parameters, null, MelvodexEngine.PluginType.JSON);
            }
        }
    }

    /**
     * Returns true when the stored fetch time is at least 86400000 ms old. That includes a key
     * that was never written, because the default of 0 makes the difference larger than a day. A
     * null status returns false.
     */
    private boolean isCacheOutOfDate(ForumStatus forumStatus, Context context) {
        boolean getCacheTimeFlag = false;
        if (forumStatus != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long cacheTime = 0;
            if (forumStatus.isLogin() ) {
                // The key must match the one the listener writes: the forum id, plus the user id
                // for logged-in users. For example, forum 12 and user 7 give
                // cache_subforumlist_time127, and a guest on forum 12 gives
                // cache_subforumlist_time12.
                cacheTime = sp.getLong(StringHelper.newBuilderFromString("cache_subforumlist_time").append(forumStatus.getForumId()).append(forumStatus.getUserId()).toString(), 0);
            } else {
                cacheTime = sp.getLong(StringHelper.newBuilderFromString("cache_subforumlist_time").append(forumStatus.getForumId()).toString(), 0);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // the cached list expires after one day
            if (currentTimeMillis - cacheTime >= 86400000L) {
                getCacheTimeFlag = true;
            }
        }
        return getCacheTimeFlag;
    }
}
