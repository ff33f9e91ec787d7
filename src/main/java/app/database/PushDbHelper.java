/*
 * Keeps push notification records in a local SQLite database named "push.db", in a push_table with
 * one row per record holding type, fid, pid, count and an extra blob with the Java-serialized push
 * content list. loadPushes reads every row for one fid and rebuilds each PushDataBean by
 * deserializing that blob. deletePush removes the rows that match a bean's type and fid, narrowed
 * by pid when the bean has one. onCreate and onUpgrade build the same schema, but an upgrade drops
 * the table first, so stored rows are lost.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.StringUtils;

import com.melvodex.base.model.PushDataBean;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class PushDbHelper extends SQLiteOpenHelper {

    public PushDbHelper(Context context) {
        // Version 1 with no cursor factory; raising the version runs onUpgrade, which discards
        // every stored row.
        super(context, "push.db", null, 1);
    }

    public void deletePush(PushDataBean pushDataBean) { // 删除新消息
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // An empty pid widens the delete to every row with that type and fid, whatever pid
            // those rows hold.
            if (StringUtils.isEmptyString(pushDataBean.getPid())){
                db.delete("push_table", " type=? and fid = ? ",new String[]{pushDataBean.getType(), pushDataBean.getFid()});
            }else {
                db.delete("push_table", " type=? and fid = ? and pid = ?",new String[]{pushDataBean.getType(), pushDataBean.getFid(), pushDataBean.getPid()});
            }
        } catch (Exception ex) {
            // Errors, including a null bean, are printed and swallowed, so the caller cannot tell
            // whether anything was deleted.
            ex.printStackTrace();
        }
    }

    public ArrayList<PushDataBean> loadPushes(String fid) {
        // The result is never null: no match or an early failure gives an empty list, and rows
        // read before a failure stay in it.
        ArrayList<PushDataBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(
                    "select * from push_table where  fid = ? ",
                    new String[] { fid });
            while (cursor.moveToNext()) {
                PushDataBean temp = new PushDataBean();
                temp.setId(cursor.getInt(cursor.getColumnIndex("id")));
                temp.setType(cursor.getString(cursor.getColumnIndex("type")));
                temp.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                temp.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                temp.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                byte[] data = cursor.getBlob(cursor.getColumnIndex("extra"));

                ByteArrayInputStream bytesInput = null;
                ObjectInputStream ois = null;

                Object obj = new Object();
                bytesInput = new ByteArrayInputStream(data);
                // If deserializing fails, obj stays a plain Object, so the cast below throws
                // ClassCastException; the outer catch then ends the loop and only the earlier rows
                // are returned.
                try {
                    ois = new ObjectInputStream(bytesInput);
                    obj = ois.readObject();
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Raw cast: the element types of the stored list are not checked here.
                ArrayList pushContentDataBeans = (ArrayList) obj;
                temp.setPushContents(pushContentDataBeans);
                list.add(temp);
            }
            cursor.close();
            db.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id INTEGER PRIMARY KEY aliases SQLite's rowid, so it is assigned automatically when an
        // insert omits it.
        db.execSQL("CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,"
                + "type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, extra BLOB" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS push_table");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,"
                + "type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, extra BLOB" + ");");
    }

}
