/*
 * Keeps forums in an in-memory map keyed by the decimal id string, with the forum database behind
 * it through TkForumDaoHelper. Reads treat any non-empty map as the complete set and use only the
 * map. While the map is empty they query the database, and getAllForums then fills the map from
 * that result. Writes go through putInCache, which loads the whole table before inserting into an
 * empty map so that this rule still holds. Lists from the map come out sorted by list order,
 * highest first, while database reads follow the order preference from OrderPrefs.
 */
package app.forum.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.cache.dir.ForumCookieStore;
import app.forum.follow.ForumHelper;
import app.util.Logger2;

import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ForumCache {
    /**
     * The private constructor plus this holder give one shared instance, created when
     * InstanceHolder is first loaded.
     */
    public static class InstanceHolder {
        public static final ForumCache INSTANCE = new ForumCache();
    }

    /**
     * The key is the id as a string, so forum 42 is stored under "42". ConcurrentHashMap lets
     * readers iterate while saves run on the io thread.
     */
    public final ConcurrentHashMap<String, MelvodexForum> forumMap = new ConcurrentHashMap<>();

    private ForumCache() {
    }

    /**
     * With a non-empty map, an id that is not in it gives null without any database lookup. Only
     * an empty map falls through to TkForumDaoHelper.fetch, and that result is not cached.
     */
    public MelvodexForum getForumById(int forumId) {
        if (!AppUtils.isMapEmpty(forumMap)) {
            return forumMap.containsKey("" + forumId) ? forumMap.get("" + forumId) : null;
        }
        // Nothing cached yet, read straight from the database
        return TkForumDaoHelper.fetch(forumId);
    }

    /**
     * A string that is not an int, such as "abc" or null, yields null, while "12" is looked up as
     * getForumById(12).
     */
    public MelvodexForum getForumByIdString(String forumId) {
        int id;
        try {
            id = Integer.valueOf(forumId);
        } catch (NumberFormatException ignore) {
            return null;
        }
        return getForumById(id);
    }

    /**
     * On the database path the rows are ordered by the stored preference and then cached. The next
     * call returns the cached copy re-sorted by list order instead.
     */
    public ArrayList<MelvodexForum> getAllForums(Context context) {
        if (!AppUtils.isMapEmpty(forumMap)) {
            return getSortedForums();
        }

        ArrayList<MelvodexForum> accounts =
                new ArrayList<MelvodexForum>(
                        new TkForumDaoHelper.QueryBuilder().orderBy(OrderPrefs.getOrderBy(context)).list());
        cacheForums(accounts);
        Logger2.log("track_order", "getAllAccount : " + accounts.size(), 'd');

        return accounts;
    }

    public ArrayList<MelvodexForum> getForumsWithLimit(Context context, int limit) {
        if (!AppUtils.isMapEmpty(forumMap)) {
            ArrayList<MelvodexForum> melvodexForums = getSortedForums();
            Collections.sort(melvodexForums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    MelvodexForum tp1 = (MelvodexForum) o1;
                    MelvodexForum tp2 = (MelvodexForum) o2;


                    // This sorts by list order, descending: for orders 3 and 5, compare(3, 5)
                    // returns 1, so 5 comes first.
                    return tp2.getListOrder() > tp1.getListOrder() ? 1 : tp2.getListOrder() < tp1.getListOrder() ? -1 : 0;
                }
            });

            // Takes the first min(size, limit) forums, so limit 1 over 4 forums gives subList(0,
            // 1). Copying detaches the result from the sorted list, and a negative limit makes
            // subList throw.
            return  new ArrayList<>(melvodexForums.subList(0, melvodexForums.size() < limit ? melvodexForums.size() : limit));
        }

        // Unlike getAllForums, this database path does not fill the cache.
        ArrayList<MelvodexForum> accounts =
                new ArrayList<MelvodexForum>(
                        new TkForumDaoHelper.QueryBuilder()
                                .orderBy(OrderPrefs.getOrderBy(context))
                                .limit(limit)
                                .list()
                );
        Logger2.log("track_order", "getAllAccountWithLimit : " + accounts.size(), 'd');

        return accounts;
    }

    public ArrayList<MelvodexForum> getLoggedInForums(Context context) {
        if (!AppUtils.isMapEmpty(forumMap)) {
            ArrayList<MelvodexForum> melvodexForums = getSortedForums();
            ArrayList<MelvodexForum> loggedInSortedForums = new ArrayList<>();
            for (MelvodexForum forum : melvodexForums) {
                // A positive user id counts as logged in, so getForumAccount() must be non-null
                // for every cached forum.
                if (forum.getForumAccount().getUserId() > 0) {
                    loggedInSortedForums.add(forum);
                }
            }
            Collections.sort(loggedInSortedForums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    MelvodexForum tp1 = (MelvodexForum) o1;
                    MelvodexForum tp2 = (MelvodexForum) o2;
                    return tp2.getListOrder() > tp1.getListOrder() ? 1 : tp2.getListOrder() < tp1.getListOrder() ? -1 : 0;
                }
            });
            return loggedInSortedForums;
        }
        // The database path filters with logined(true), and its result is not cached.
        return
                new ArrayList<MelvodexForum>(
                        new TkForumDaoHelper.QueryBuilder()
                                        .logined(true)
                                        .orderBy(OrderPrefs.getOrderBy(context))
                                        .list()
                );
    }

    /**
     * Returns the highest list-order forum from the cache, or the first database row under the
     * order preference, and null when there are none.
     */
    public MelvodexForum getTopForum(Context context) {
        ArrayList<MelvodexForum> melvodexForums = getForumsWithLimit(context, 1);
        if (melvodexForums.size() > 0) {
            return melvodexForums.get(0);
        } else {
            return null;
        }
    }

    /**
     * Goes through getAllForums, so an empty cache is filled from the database as a side effect.
     */
    public ArrayList<String> getForumIds(Context context) {
        ArrayList<String> forumIds = new ArrayList<String>();
        ArrayList<MelvodexForum> forums = getAllForums(context);

        for (MelvodexForum forum : forums) {
            forumIds.add(String.valueOf(forum.getId()));
        }
        return forumIds;
    }

    /**
     * Builds a fresh list on each call, so callers may sort or trim it without touching the map.
     */
    public ArrayList<MelvodexForum> getSortedForums() {
        ArrayList<MelvodexForum> forumList = new ArrayList<>();
        for (Map.Entry<String ,MelvodexForum> melvodexForumEntry : forumMap.entrySet()) {
            forumList.add(melvodexForumEntry.getValue());
        }
        Collections.sort(forumList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                MelvodexForum tp1 = (MelvodexForum) o1;
                MelvodexForum tp2 = (MelvodexForum) o2;


                return tp2.getListOrder() > tp1.getListOrder() ? 1 : tp2.getListOrder() < tp1.getListOrder() ? -1 : 0;
            }
        });

        return forumList;
    }

    /**
     * With a non-empty cache this checks only the map.
     */
    public boolean containsForum(int forumId) {
        return getForumById(forumId) != null;
    }

    /**
     * Always the negation of containsForum.
     */
    public boolean lacksForum(int forumId) {
        return getForumById(forumId) != null == false;
    }

    /**
     * Clears the forum's preferences, cache entry, sign-in keys, cookie directory, two-factor
     * value and signature, then deletes the database row. The login status update is posted only
     * after all of these steps.
     */
    public void removeForum(Context context, MelvodexForum melvodexForum) {
        int forumId = melvodexForum.getId();

        SharedPreferences pfs = PreferenceManager
            .getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = pfs.edit();
        // The key is the id followed by a suffix, so id 42 gives "42forum_new_session_log_time_".
        e.remove(forumId + "forum_new_session_log_time_");
        e.apply();

        // Passing remove=true only drops the map entry and never reloads the table.
        putInCache(melvodexForum, true);
        AppUtils.clearSignInKeys(context, melvodexForum);
        ForumCookieStore.deleteDir(ForumCookieStore.getForumCacheDir(context, melvodexForum.getId()));

        AppUtils.clearTwoFactorValue(forumId);

        SharedPreferences sp =
            context.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Entries in connect_tid_prefs are keyed by the plain id string.
        ed.remove(String.valueOf(melvodexForum.getId()));
        ed.apply();

        ForumHelper.clearSignature(context, melvodexForum.getId());
        TkForumDaoHelper.remove(forumId);

        AppUtils.postForumLoginStatusUpdate(melvodexForum);
    }

    /**
     * The cache insert, database save and status post run in that order on the io scheduler. The
     * emitted true is delivered on the main thread to ForumSaveSubscriber, whose callbacks do
     * nothing.
     */
    public void saveForumAsync(final MelvodexForum forum) {
        Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> booleanEmitter) {
                putInCache(forum, false);
                TkForumDaoHelper.save(forum);
                AppUtils.postForumLoginStatusUpdate(forum);
                booleanEmitter.onNext(true);
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForumSaveSubscriber(this));
    }

    /**
     * Uses the same pipeline as saveForumAsync, with the work done by SaveAllAction.
     */
    public void saveAllAsync(ArrayList<MelvodexForum> forums) {
        Observable.create(new SaveAllAction(this, forums), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForumSaveSubscriber(this));
    }

    /**
     * Synchronized so bulk loads do not interleave with putInCache. When the list has duplicate
     * ids, the later forum overwrites the earlier one.
     */
    public final synchronized void cacheForums(ArrayList<MelvodexForum> forums) {
        for (MelvodexForum forum : forums) {
            forumMap.put("" + forum.getId(), forum);
        }
    }

    /**
     * Does nothing for an unknown forum; otherwise it writes the database first and then replaces
     * the cached entry.
     */
    public void updateForum(MelvodexForum forum) {
        if (containsForum(forum.getId())) {
            TkForumDaoHelper.update(forum);
            putInCache(forum, false);
            AppUtils.postForumLoginStatusUpdate(forum);
        }
    }

    /**
     * Always caches the forum, but writes the database only when the forum is already known.
     */
    public void refreshForum(MelvodexForum forum) {
        if (containsForum(forum.getId())) {
            TkForumDaoHelper.update(forum);
        }
        putInCache(forum, false);
    }

    // Drops the cached entry; unless removing, fills an empty cache from the database and stores the forum
    public synchronized void putInCache(MelvodexForum forum, boolean remove) {
        if (forumMap.containsKey("" + forum.getId())) {
            forumMap.remove("" + forum.getId());
        }

        if (!remove) {
            // Loading the table first keeps the map complete. Inserting into an empty map alone
            // would make every read treat this single forum as the whole set.
            if (forumMap.size() == 0) {
                cacheForums(TkForumDaoHelper.fetchAll());
            }
            forumMap.put("" + forum.getId(), forum);
        }
    }
}
