/*
 * Opens one database file lazily and keeps one DAO master and one session in static fields. Each
 * DAO getter goes through getDaoSession, so the first call of any getter opens the database. The
 * application instance must already exist by then, because its context opens the helper.
 */
package com.melvodex.base.cache.dao;

import com.syledor.tapatalkpro.MelvodexApp;

/**
 * The app's one database of forums, accounts, subforums, messages and follows: opened on first use
 * with the application's context, and shared by every caller through one DAO session.
 */
public class TkForumDaoCore {

    public static final String DATABASE_NAME = "melvodex_forum.db";

    private static TkForumDaoMaster daoMaster;
    private static TkForumDaoSession daoSession;

    /**
     * Because of synchronized, threads making concurrent first calls get one master, not one each.
     */
    public static synchronized TkForumDaoMaster getDaoMaster() {
        if (daoMaster == null) {
            TkForumDaoMaster.OpenHelper helper = new TkForumDaoMaster.DevOpenHelper(
                    MelvodexApp.instance.getApplicationContext(), DATABASE_NAME, null);
            // getWritableDatabase opens or creates the file, so the first caller's thread does
            // this disk work.
            daoMaster = new TkForumDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized TkForumDaoSession getDaoSession() {
        if (daoSession == null) {
            // Asking for the session first also builds the master, so this is the single entry
            // point the DAO getters need.
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    /** Drops the entities the session holds, so the next reads come from the database. */
    public static void clear() {
        // The session itself is kept, so DAOs already handed out stay in use afterwards.
        getDaoSession().clear();
    }

    /**
     * Every getter below returns a DAO of the same shared session, so what one loads is held where
     * clear drops it.
     */
    public static TkForumDao getTkForumDao() {
        return getDaoSession().getTkForumDao();
    }

    public static ForumAccountDao getForumAccountDao() {
        return getDaoSession().getForumAccountDao();
    }

    public static TkForumAdDao getTkForumAdDao() {
        return getDaoSession().getTkForumAdDao();
    }

    public static SubforumDao getSubforumDao() {
        return getDaoSession().getSubforumDao();
    }

    public static SubscribeTopicDao getSubscribeTopicDao() {
        return getDaoSession().getSubscribeTopicDao();
    }

    public static MessageDao getMessageDao() {
        return getDaoSession().getMessageDao();
    }

    public static PmBoxIdDao getPmBoxIdDao() {
        return getDaoSession().getPmBoxIdDao();
    }

    public static PushNotificationDao getPushNotificationDao() {
        return getDaoSession().getPushNotificationDao();
    }

    public static AnnouncementDao getAnnDao() {
        return getDaoSession().getAnnouncementDao();
    }

    public static FollowUserDao getFollowUserDao() {
        return getDaoSession().getFollowUserDao();
    }

    public static FollowingUserDao getFollowRelationDao() {
        return getDaoSession().getFollowingUserDao();
    }
}
