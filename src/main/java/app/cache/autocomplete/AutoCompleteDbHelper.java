/*
 * Caches forum users for autocomplete in a SQLite table named info, with one row per forum and
 * user name. A single helper is built from the application context. saveUsers writes a list of
 * users in one transaction. Before each row is replaced, it reads that user's stored invite-email
 * flag so the flag carries over. The username key holds the display name when one is present and
 * the login name otherwise. The schema is at version 4: onUpgrade adds the columns missing for the
 * old version, and any other target version drops and recreates the table.
 */
package app.cache.autocomplete;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodex.base.model.UserBean;

import java.util.List;

@Deprecated
public class AutoCompleteDbHelper extends SQLiteOpenHelper {

    /**
     * Shared instance, set lazily by getInstance.
     */
    public static AutoCompleteDbHelper instance;

    public AutoCompleteDbHelper(Context context) {
        // Database file name and schema version 4; a higher stored version number triggers
        // onUpgrade with the old and new values.
        super(context, "auto_complete.db", null, 4);
    }

    public static AutoCompleteDbHelper getInstance(Context context) {

        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating a helper.
        if (instance == null) {

            synchronized (AutoCompleteDbHelper.class) {

                if (instance == null) {

                    // The application context is kept so this long-lived instance holds no
                    // Activity.
                    instance = new AutoCompleteDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void saveUsers(String forumid, List<UserBean> users) {
        // An empty list returns before the database is opened; a null list throws here.
        if (users.size() == 0) return;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (UserBean userBean : users) {
                // Users with neither a login name nor a display name are skipped, because one of
                // them is needed for the username key.
                if (isBlank(userBean.getForumUsername()) && isBlank(userBean.getForumUserDisplayName())) continue;
                String userName;
                // The display name wins: login "bob" with display name "Bob B." is stored under
                // "Bob B.".
                if (!isBlank(userBean.getForumUserDisplayName())) {
                    userName = userBean.getForumUserDisplayName();
                } else {
                    userName = userBean.getForumUsername();
                }

                // Must run before bindArgs is built, because it copies the stored
                // is_send_invite_email value into the bean; the replace below then keeps that flag
                // instead of overwriting it.
                loadInviteEmailFlag(forumid, userBean, db);
                // The order matches the insert's column list: fuid is stored as text,
                // second_icon_url as an empty string, and the two booleans as 1 or 0.
                Object[] bindArgs = new Object[]{
                        forumid,
                        userName,
                        userBean.getForumUserDisplayName(),
                        userBean.getFuid() +"",
                        userBean.getForumAvatarUrl(),
                        "",
                        userBean.isTapaUser() ? 1 : 0,
                        userBean.isVip() ? 1 : 0,
                        userBean.getTapaAvatarUrl(),
                        userBean.getTapaUsername(),
                        userBean.getIsSendInviteEmail()
                };
                // use replace so we don't have to worry about duplicates
                db.execSQL("insert or replace into info (forumid,username,displayname,userid,icon_url,second_icon_url,tapa_user,vip,tapa_avatar,tapa_username,is_send_invite_email) values (?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
            }
            // Set only after every user is written; an exception skips it, so endTransaction rolls
            // back the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (db != null) {
                try {
                    // The database is closed after each save; the next getWritableDatabase call
                    // opens it again.
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches by login name only, while loadInviteEmailFlag prefers the display name.
     */
    public final void loadTapaFlags(String forumid, UserBean userBean, SQLiteDatabase db) {

        final StringBuilder builder = new StringBuilder().append("select *").append(" from ").append("info").append(" where ").append("forumid");
        builder.append(" = ?").append(" and ").append("username").append(" = ?");
        final Cursor cursor = db.rawQuery(builder.toString(), new String[]{String.valueOf(forumid), String.valueOf(userBean.getForumUsername())});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.getInt(cursor.getColumnIndex("tapa_user"));
            cursor.getInt(cursor.getColumnIndex("vip"));
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public final void loadInviteEmailFlag(String forumid, UserBean userBean, SQLiteDatabase db) {

        final StringBuilder builder = new StringBuilder().append("select *").append(" from ").append("info").append(" where ").append("forumid");
        builder.append(" = ?").append(" and ").append("username").append(" = ?");
        // Uses the same name choice as saveUsers (display name if not blank, else login name), so
        // it finds the row that saveUsers is about to replace.
        final Cursor cursor = db.rawQuery(builder.toString(), new String[]{String.valueOf(forumid), String.valueOf(isBlank(userBean.getForumUserDisplayName()) ? userBean.getForumUsername() : userBean.getForumUserDisplayName())});
        // With no stored row, the bean's own flag is left unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            int isSendInviteEmail = cursor.getInt(cursor.getColumnIndex("is_send_invite_email"));
            userBean.setIsSendInviteEmail(isSendInviteEmail);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public final boolean isBlank(String string) {
        // Whitespace-only strings count as blank.
        return string == null || string.trim().length() == 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (forumid, username) is what lets insert or replace overwrite the
        // earlier row for the same user in the same forum; username defaults to a single space.
        db.execSQL("create table if not exists info ( forumid varchar not null, username nvarchar not null default (' '), userid varchar default ('0'), displayname nvarchar, icon_url varchar, second_icon_url varchar, tapa_user integer,vip integer,tapa_username varchar(255),tapa_avatar nvarchar,is_send_invite_email integer,primary key(forumid,username))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch picks on the target version first, then on the source version.
        if (newVersion > oldVersion) {
            switch (newVersion) {
                case 4 : {
                    // A version 2 table already has tapa_user and vip, so only the three later
                    // columns are added.
                    if (oldVersion == 2) {
                        db.execSQL("alter table info add tapa_username varchar(255)");
                        db.execSQL("alter table info add tapa_avatar nvarchar");
                        db.execSQL("alter table info add is_send_invite_email integer");
                    } else if (oldVersion == 1) {
                        // Version 1 rows may carry the single-space default username; these are
                        // removed before the columns are added.
                        db.execSQL("delete from info where username =' '");
                        db.execSQL("alter table info add tapa_user integer default(0)");
                        db.execSQL("alter table info add vip integer default(0)");
                        db.execSQL("alter table info add tapa_username varchar(255)");
                        db.execSQL("alter table info add tapa_avatar nvarchar");
                        db.execSQL("alter table info add is_send_invite_email integer");
                    } else {
                        // Any other old version, for example 3, already has the tapa columns and
                        // lacks only is_send_invite_email.
                        db.execSQL("alter table info add is_send_invite_email integer");
                    }
                    break;
                }
                case 3: {
                    if (oldVersion == 1) {
                        db.execSQL("delete from info where username =' '");
                        db.execSQL("alter table info add tapa_user integer default(0)");
                        db.execSQL("alter table info add vip integer default(0)");
                        db.execSQL("alter table info add tapa_username varchar(255)");
                        db.execSQL("alter table info add tapa_avatar nvarchar");
                    } else {
                        db.execSQL("alter table info add tapa_username varchar(255)");
                        db.execSQL("alter table info add tapa_avatar nvarchar");
                    }
                    break;
                }
                case 2: {
                    db.execSQL("delete from info where username =' '");
                    db.execSQL("alter table info add tapa_user integer default(0)");
                    db.execSQL("alter table info add vip integer default(0)");
                    break;
                }
                default : {
                    // For any other target version, the cached rows are dropped and the table is
                    // rebuilt with the full current schema.
                    db.execSQL("drop table if exists info");
                    db.execSQL("create table if not exists info ( forumid varchar not null, username nvarchar not null default (' '), userid varchar default ('0'), displayname nvarchar, icon_url varchar, second_icon_url varchar, tapa_user integer,vip integer,tapa_username varchar(255),tapa_avatar nvarchar,is_send_invite_email integer,primary key(forumid,username))");
                }
            }
        }
    }

    /** Deletes a forum's row of the user (by user name or display name). */
    public void removeUser(String forumid, UserBean userBean, SQLiteDatabase db) {
        // Removes any row in the forum whose username equals either name. A null name becomes the
        // text "null" through String.valueOf.
        db.execSQL("delete from info where forumid = ? and (username = ? or username = ?)",
                new Object[]{forumid, String.valueOf(userBean.getForumUsername()), String.valueOf(userBean.getForumUserDisplayName())});
    }
}
