/*
 * Declares the forum cache schema at version 39. The master registers a DAO class for each of the
 * twelve tables and hands out sessions over them, and static helpers create, drop or empty those
 * tables in one place. OpenHelper creates the tables for a new database. DevOpenHelper upgrades an
 * older file either by dropping everything or by running each table's migration steps in order,
 * then calls onCreate to add any tables still missing.
 */
package com.melvodex.base.cache.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class TkForumDaoMaster extends AbstractDaoMaster {

    /**
     * Reaches SQLiteOpenHelper through OpenHelper, so raising it makes onUpgrade run with the
     * file's old version.
     */
    public static final int SCHEMA_VERSION = 39;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MessageDao.createTable(db, ifNotExists);
        SubforumDao.createTable(db, ifNotExists);
        SubscribeTopicDao.createTable(db, ifNotExists);
        MessageStatusDao.createTable(db, ifNotExists);
        PushNotificationDao.createTable(db, ifNotExists);
        PmBoxIdDao.createTable(db, ifNotExists);
        TkForumDao.createTable(db, ifNotExists);
        ForumAccountDao.createTable(db, ifNotExists);
        TkForumAdDao.createTable(db, ifNotExists);
        AnnouncementDao.createTable(db, ifNotExists);
        FollowingUserDao.createTable(db, ifNotExists);
        FollowUserDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MessageDao.dropTable(db, ifExists);
        SubforumDao.dropTable(db, ifExists);
        SubscribeTopicDao.dropTable(db, ifExists);
        MessageStatusDao.dropTable(db, ifExists);
        PushNotificationDao.dropTable(db, ifExists);
        PmBoxIdDao.dropTable(db, ifExists);
        TkForumDao.dropTable(db, ifExists);
        ForumAccountDao.dropTable(db, ifExists);
        TkForumAdDao.dropTable(db, ifExists);
        AnnouncementDao.dropTable(db, ifExists);
        FollowingUserDao.dropTable(db, ifExists);
        FollowUserDao.dropTable(db, ifExists);
    }
    
    /**
     * Deletes rows but keeps the tables. PmBoxIdDao is not in this list, so its rows are kept.
     */
    public static void clearAllTablesData(SQLiteDatabase db) {
        MessageDao.clear(db);
        SubforumDao.clear(db);
        SubscribeTopicDao.clear(db);
        MessageStatusDao.clear(db);
        TkForumDao.clear(db);
        ForumAccountDao.clear(db);
        TkForumAdDao.clear(db);
        PushNotificationDao.clear(db);

        AnnouncementDao.clear(db);

        FollowingUserDao.clear(db);
        FollowUserDao.clear(db);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is true, so this only adds missing tables, which lets onUpgrade call it
            // after migrating or dropping.
            createAllTables(db, true);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Files below version 19, or at 20 to 22, lose every table and onCreate rebuilds them
            // empty; version 19 and version 23 onward are migrated in place.
            if(oldVersion < 19)
                dropAllTables(db, true);
            else if(oldVersion >= 20 && oldVersion <= 22)
                dropAllTables(db, true);
            else {
                // The checks are separate ifs, not else-ifs, so an old version runs every later
                // step in turn. Example: from 30 the steps run for Message 30 to 31, TkForum 31
                // through 34, FollowUser 34 to 35, TkForum and ForumAccount 35 to 36,
                // PushNotification, the TkForum step under 37, and TkForum 38 to 39 before the ad
                // table is dropped.
                if(oldVersion ==19){
                    TkForumDao.upgradeTkForumFrom19To20(db);
                    TkForumDao.upgradeTkForumFrom20To21(db);
                    TkForumDao.upgradeTkForumFrom21To22(db);
                    SubforumDao.upgradeTableFrom19To20(db);
                }
                // Version 19 passes this test too, so after its three TkForum steps and the
                // Subforum step it goes on through every later step.
                if(oldVersion <= 23){
                    TkForumDao.upgradeTkForumFrom23To24(db);
                }
                if(oldVersion <= 24){
                    SubforumDao.upgradeTableFrom2324To25(db);
                }
                if(oldVersion <= 26){
                    TkForumDao.upgradeTkForumFrom26To27(db);
                }
                if(oldVersion <= 27){
                    SubforumDao.upgradeTableFrom27To28(db);
                }
                if(oldVersion <= 28){
                    TkForumDao.upgradeTkForumFrom28To29(db);
                }
                if(oldVersion <= 29){
                    TkForumDao.upgradeTKForumFrom29To30(db);
                }
                if(oldVersion <= 30){
                    MessageDao.upgradeMessageFrom30To31(db);
                }
                if(oldVersion <= 31){
                    TkForumDao.upgradeTKForumFrom31To32(db);
                }
                if(oldVersion <= 32){
                    TkForumDao.upgradeTKForumFrom32To33(db);
                }
                if(oldVersion <= 33){
                    TkForumDao.upgradeTKForumFrom33To34(db);
                }
                if(oldVersion <= 34){
                    FollowUserDao.upgradeTableFrom34To35(db);
                }
                if(oldVersion <= 35){
                    TkForumDao.upgradeTKForumFrom35To36(db);
                    ForumAccountDao.upgradeForumAccount35To36(db);
                }
                if(oldVersion <= 36){
                    PushNotificationDao.upgradeFrom36To37(db);
                }
                if(oldVersion <= 37){
                    TkForumDao.upgradeTKForumFrom36To37(db);
                }
                // The ad table is dropped rather than migrated. onCreate below recreates it empty,
                // so stored ads are lost on this upgrade.
                if(oldVersion <= 38){
                    TkForumDao.upgradeTKForumFrom38To39(db);
                    TkForumAdDao.dropTable(db, true);
                }
            }
            // Recreates every table dropped above with the current schema, as well as any table
            // added since the old version.
            onCreate(db);
        }
    }

    /**
     * The DAO classes registered here should match the tables created and dropped above, so that
     * each session can hand out every DAO.
     */
    public TkForumDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDao.class);
        registerDaoClass(SubforumDao.class);
        registerDaoClass(SubscribeTopicDao.class);
        registerDaoClass(MessageStatusDao.class);
        registerDaoClass(PushNotificationDao.class);
        registerDaoClass(PmBoxIdDao.class);
        registerDaoClass(TkForumDao.class);
        registerDaoClass(ForumAccountDao.class);
        registerDaoClass(TkForumAdDao.class);
        registerDaoClass(AnnouncementDao.class);
        registerDaoClass(FollowingUserDao.class);
        registerDaoClass(FollowUserDao.class);
    }
    
    /**
     * The default session uses a Session identity scope, so within one session a row loaded twice
     * comes back as the same entity object.
     */
    @Override
    public TkForumDaoSession newSession() {
        return new TkForumDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public TkForumDaoSession newSession(IdentityScopeType type) {
        return new TkForumDaoSession(db, type, daoConfigMap);
    }
    
}
