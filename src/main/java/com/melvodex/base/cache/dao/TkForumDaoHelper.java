/*
 * Keeps a forum's row, its single account row and its ad rows in step across three greenDAO
 * tables, and rebuilds MelvodexForum objects from them. Writes split each MelvodexForum across the
 * three DAOs. Removals delete the ad and account rows, matched by ForumId, before the forum row.
 * Reads either assemble one forum with three keyed queries or go through QueryBuilder and
 * runQuery, which join forums with accounts in raw SQL and turn each cursor row into a forum
 * without ads. pinForum and trackForumOpen queue work on the main looper that rewrites visit
 * counts and timestamps, the values the "visited" and "recent" orderings sort on.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.forum.cache.AppUtils;
import app.handler.DelayHandler;
import app.handler.LinkedRunnable;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.TkForum;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static helpers that keep a forum row, its account row and its ad rows in step across the three
 * greenDAO tables; a MelvodexForum is rebuilt from those rows on read.
 */
public class TkForumDaoHelper {
    /**
     * Each accessor asks TkForumDaoCore for the DAO on every call instead of keeping a reference
     * here.
     */
    private static ForumAccountDao accountDao() {
        return TkForumDaoCore.getForumAccountDao();
    }

    private static TkForumAdDao adDao() {
        return TkForumDaoCore.getTkForumAdDao();
    }

    private static TkForumDao forumDao() {
        return TkForumDaoCore.getTkForumDao();
    }

    public static void clear() {
    }

    /**
     * The forum and account rows are replaced whole by key. Ads are replaced only when the list is
     * non-empty: old ads for this forum id are deleted first so ads dropped from the list don't
     * linger, and an empty list leaves the stored ads untouched.
     */
    public static void save(MelvodexForum forum) {
        forumDao().insertOrReplace(forum.getTkForum());
        accountDao().insertOrReplace(forum.getForumAccount());
        if(forum.getForumAdList().size() > 0) {
            removeAd(forum.getId());
            adDao().insertOrReplaceInTx(forum.getForumAdList());
        }
    }

    /**
     * Batch form of save: entities are gathered into one list per table so each DAO writes them in
     * one transaction. Unlike the single save, the ads of every listed forum are deleted and
     * rewritten even when its ad list is empty, so such a forum ends with no ads. The four writes
     * are separate transactions, so a failure part-way leaves the earlier tables written.
     */
    public static void save(List<MelvodexForum> forumList) {
        ArrayList<TkForum> tkForumList = new ArrayList<>();
        ArrayList<ForumAccount> forumAccountList = new ArrayList<>();
        ArrayList<TkForumAd> tkForumAdList = new ArrayList<>();
        ArrayList<Long> tkForumIDList = new ArrayList<>();
        for (MelvodexForum item : forumList) {
            tkForumList.add(item.getTkForum());
            forumAccountList.add(item.getForumAccount());
            tkForumAdList.addAll(item.getForumAdList());
            // Ids are widened from int to Long because the ForumId IN clause in removeAd takes a
            // Collection of Long.
            tkForumIDList.add(Long.valueOf(item.getId()));
        }

        forumDao().insertOrReplaceInTx(tkForumList);
        accountDao().insertOrReplaceInTx(forumAccountList);
        removeAd(tkForumIDList);
        adDao().insertOrReplaceInTx(tkForumAdList);
    }

    public static void update(MelvodexForum forum) {
        // Unlike save, the forum row goes through update, which writes an existing row by its key,
        // while the account is still inserted or replaced.
        forumDao().update(forum.getTkForum());
        accountDao().insertOrReplace(forum.getForumAccount());
        if(forum.getForumAdList().size() > 0) {
            removeAd(forum.getId());
            adDao().insertOrReplaceInTx(forum.getForumAdList());
        }
    }

    public static void remove(int forumId) {
        // Ads and the account are removed by their ForumId column before the forum row is deleted
        // by its key.
        removeAd(forumId);
        removeForumAccount(forumId);
        forumDao().deleteByKey(Long.valueOf(forumId));
    }

    public static void remove(Collection<Long> forumIds) {
        removeAd(forumIds);
        removeForumAccount(forumIds);
        forumDao().deleteByKeyInTx(forumIds);
    }

    /**
     * The delete runs as SQL and, as executeDeleteWithoutDetachingEntities says, leaves any ad
     * entities already held in the DAO's identity scope in place.
     */
    public static void removeAd(int forumId) {
        adDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.eq(forumId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private static void removeAd(Collection<Long> forumIds) {
        adDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.in(forumIds))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    // remove forum account.
    private static void removeForumAccount(int forumId) {
        // unique() returns null when no account matches and throws when more than one does, so the
        // null check covers only the missing case.
        ForumAccount forumAccount = accountDao().queryBuilder()
                .where(ForumAccountDao.Properties.ForumId.eq(forumId))
                .unique();

        if (forumAccount != null) {
            accountDao().delete(forumAccount);
        }
    }

    /**
     * Loads the matching accounts and deletes them as entities in one transaction, rather than
     * deleting by query as removeAd does.
     */
    private static void removeForumAccount(Collection<Long> forumIds) {
        List<ForumAccount> list = accountDao().queryBuilder()
                .where(ForumAccountDao.Properties.ForumId.in(forumIds))
                .list();
        accountDao().deleteInTx(list);
    }

    /**
     * Moves a forum to the top of the "visited" ordering by giving it a visit count one higher
     * than the highest among favourite forums. Nothing is written before this returns because the
     * work is queued on the main looper, and any exception while setting it up is printed and
     * swallowed.
     */
    public static void pinForum(final int forumId) {
        try {
            Looper mainLooper = Looper.getMainLooper();
            ReentrantLock lock = new ReentrantLock();
            LinkedRunnable root = new LinkedRunnable(lock, null);
            Handler handler = new DelayHandler(mainLooper);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // An id with no forum row ends the task without writing.
                    TkForum tkForum = forumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
                    if (tkForum == null)
                        return;
                    ArrayList<MelvodexForum> melvodexForums = fetchAll();
                    // Example: favourites with counts 3, 7 and 5 give max 7, so this forum gets 8;
                    // with no favourites max stays 0 and the count becomes 1. The forum need not
                    // be a favourite itself, and if it already holds the top count it still goes
                    // up by one.
                    int max = 0;
                    if (!AppUtils.isEmpty(melvodexForums)) {
                        for (MelvodexForum melvodexForum : melvodexForums) {
                            if (melvodexForum.getVisitCounts() > max) {
                                max = melvodexForum.getVisitCounts();
                            }
                        }
                    }
                    tkForum.setLastVisitTimestamp(System.currentTimeMillis());
                    tkForum.setVisitCounts(max + 1);
                    // A failed update is printed and not retried.
                    try {
                        forumDao().update(tkForum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            Objects.requireNonNull(task, "Runnable can't be null");
            // link the task node after the root and post its wrapper
            LinkedRunnable taskRef = new LinkedRunnable(lock, task);
            root.lock.lock();
            try {
                LinkedRunnable oldNext = root.next;
                if (oldNext != null) {
                    oldNext.prev = taskRef;
                }
                taskRef.next = oldNext;
                root.next = taskRef;
                taskRef.prev = root;
            } finally {
                root.lock.unlock();
            }
            // post only places the wrapper on the main looper's message queue, so the caller does
            // not run the query itself.
            handler.post(taskRef.wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one opening of a forum by stamping the current time and adding one to its visit
     * count, queued on the main looper the same way as in pinForum.
     */
    public static void trackForumOpen(final int forumId) {
        try {
            Looper mainLooper = Looper.getMainLooper();
            ReentrantLock lock = new ReentrantLock();
            LinkedRunnable root = new LinkedRunnable(lock, null);
            Handler handler = new DelayHandler(mainLooper);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    TkForum tkForum = forumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
                    if (tkForum == null)
                        return;
                    tkForum.setLastVisitTimestamp(System.currentTimeMillis());
                    // A forum saved without a count (a new group) counts from 0, as MelvodexForum reads it.
                    tkForum.setVisitCounts((tkForum.getVisitCounts() == null ? 0 : tkForum.getVisitCounts()) + 1);
                    try {
                        forumDao().update(tkForum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            Objects.requireNonNull(task, "Runnable can't be null");
            // link the task node after the root and post its wrapper
            LinkedRunnable taskRef = new LinkedRunnable(lock, task);
            root.lock.lock();
            try {
                LinkedRunnable oldNext = root.next;
                if (oldNext != null) {
                    oldNext.prev = taskRef;
                }
                taskRef.next = oldNext;
                root.next = taskRef;
                taskRef.prev = root;
            } finally {
                root.lock.unlock();
            }
            handler.post(taskRef.wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<TkForumAd> fetchAdList(int forumId) {
        return adDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(forumId)).list();
    }

    /**
     * Builds one forum with its account and ads from three separate queries and returns null when
     * no forum row has this id. TkForumDaoCore.clear() is called before the lookup.
     */
    public static MelvodexForum fetch(int forumId) {
        TkForumDaoCore.clear();
        TkForum tkForum = forumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
        if (tkForum == null) {
            return null;
        }

        return getMelvodexForum(tkForum);
    }

    // fetch all favorite forums.
    public static ArrayList<MelvodexForum> fetchAll() {
        // Because favorite already defaults to true, this returns favourites only, ordered by
        // FORUM_ACCOUNT.LIST_ORDER descending, with no limit, and each forum's ad list left null.
        return new QueryBuilder().favorite(true).list();
    }

    private static MelvodexForum getMelvodexForum(TkForum tkForum) {
        int forumId = tkForum.getId().intValue();
        // unique() throws if two accounts share this forum id, and the account is null when there
        // is none.
        ForumAccount account = accountDao().queryBuilder()
                .where(ForumAccountDao.Properties.ForumId.eq(forumId))
                .unique();
        List<TkForumAd> forumAd = adDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.eq(forumId))
                .list();
        return new MelvodexForum(tkForum, account, forumAd);
    }

    private static MelvodexForum getMelvodexForumFromCursor(Cursor cursor) {
        try {
            // A null, empty or exhausted cursor gives null. runQuery skips null results, so a row
            // that fails to read is dropped without ending the loop.
            if (cursor == null || cursor.getCount() <= 0 || cursor.isAfterLast()) {
                return null;
            }

            // Both entities come from the same joined row: the forum from column 0 and the account
            // from a fixed later offset, which must stay in line with the column layout SELECT *
            // gives for TK_FORUM followed by FORUM_ACCOUNT.
            TkForum tkForum = forumDao().readEntity(cursor, 0);
            ForumAccount account = accountDao().readEntity(cursor, 60);
            // Under the LEFT JOIN a forum with no account still yields an account entity. A forum
            // id of 0 on it is replaced with the forum's own id so the account still points at its
            // forum.
            if (account.getForumId() == 0L) {
                account.setForumId(tkForum.getId());
            }
            /**
             * set ForumAdList null
             **/
            return new MelvodexForum(tkForum, account, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * LEFT JOIN keeps forums that have no account row; their account columns come back as NULL.
     */
    private static String BASE_QUERY = "SELECT * FROM TK_FORUM LEFT JOIN FORUM_ACCOUNT ON TK_FORUM.ID = FORUM_ACCOUNT.FORUM_ID";

    private static ArrayList<MelvodexForum> runQuery(String query) {
        ErrorLogger.log(Log.VERBOSE, "Query Forum List", "begin");
        ArrayList<MelvodexForum> forumList = new ArrayList<>();

        // The read runs inside a transaction that is marked successful in finally, so
        // endTransaction commits even after a cursor error, and rows read before the error are
        // still returned.
        TkForumDaoCore.getDaoMaster().getDatabase().beginTransaction();
        Cursor cursor = null;
        try {
            cursor = TkForumDaoCore.getDaoMaster().getDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MelvodexForum melvodexForum = getMelvodexForumFromCursor(cursor);
                if (melvodexForum != null) {
                    forumList.add(melvodexForum);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing is wrapped on its own so that a failed close, or a cursor rawQuery never
                // returned, cannot skip marking the transaction.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            TkForumDaoCore.getDaoMaster().getDatabase().setTransactionSuccessful();
        }
        TkForumDaoCore.getDaoMaster().getDatabase().endTransaction();
        ErrorLogger.log(Log.VERBOSE, "Query Forum List", "end");
        return forumList;
    }

    /**
     * Builds the raw SQL for runQuery from flags set by chained calls. Favourites-only is on
     * unless turned off, and each filter is added through addWhere.
     */
    public static class QueryBuilder {
        private boolean onlyFavorite = true;
        private boolean onlyLogined = false;
        private long recentTimestamp = 0;
        private String orderType = "";
        private int limit = 0;
        /**
         * Set once a WHERE has been written, so that later conditions are joined with AND.
         */
        private boolean hasWhere = false;

        private StringBuilder addWhere(StringBuilder builder, String condition) {
            // Example: favorite(true).logined(true) gives "... WHERE TK_FORUM.IS_FAVORITE_FORUM =
            // 1 AND FORUM_ACCOUNT.USER_ID > 0 ".
            StringHelper.appendThreeStringsVoid(builder, hasWhere ? "AND " : "WHERE ", condition, " ");
            hasWhere = true;
            return builder;
        }

        public QueryBuilder favorite(boolean favorite) {
            onlyFavorite = favorite;
            return this;
        }

        public QueryBuilder logined(boolean logined) {
            onlyLogined = logined;
            return this;
        }

        /**
         * "name", "visited" and "recent" pick their own orders. Any other value, including the
         * default empty string, falls to list order. A null value throws when list() switches on
         * it.
         */
        public QueryBuilder orderBy(String orderType) {
            this.orderType = orderType;
            return this;
        }

        /**
         * Zero or a negative limit adds no LIMIT clause.
         */
        public QueryBuilder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public ArrayList<MelvodexForum> list() {
            StringBuilder builder = new StringBuilder();
            builder.append(BASE_QUERY);
            builder.append(" ");
            if (onlyFavorite) {
                addWhere(builder, "TK_FORUM.IS_FAVORITE_FORUM = 1");
            }

            if (onlyLogined) {
                // Forums without an account row have a NULL USER_ID, which fails this test, so
                // they are left out.
                addWhere(builder, "FORUM_ACCOUNT.USER_ID > 0");
            }

            if (recentTimestamp > 0) {
                addWhere(builder, StringHelper.newBuilderFromString("TK_FORUM.LAST_VISIT_TIMESTAMP > ").append(recentTimestamp).toString());
            }
            String orderBy;
            switch (orderType) {
                case "name":
                    // Names sort case-insensitively, while visits and timestamps sort largest
                    // first, so a pinned forum leads "visited" and the latest opening leads
                    // "recent".
                    orderBy = "TK_FORUM.NAME COLLATE NOCASE ASC";
                    break;
                case "visited":
                    orderBy = "TK_FORUM.VISIT_COUNTS DESC";
                    break;
                case "recent":
                    orderBy = "TK_FORUM.LAST_VISIT_TIMESTAMP DESC";
                    break;
                case "list_order":
                default:
                    orderBy = "FORUM_ACCOUNT.LIST_ORDER DESC";
                    break;

            }

            if (!StringUtils.isEmptyString(orderBy)) {
                builder.append(" ORDER BY ");
                builder.append(orderBy);
            }

            if(limit > 0){
                builder.append(" LIMIT ");
                builder.append(limit);
            }

            return TkForumDaoHelper.runQuery(builder.toString());
        }
    }
}
