/*
 * Stores a per-forum tab order as one row per fid in taborder_table, whose extra column holds the
 * Java-serialized list of CustomizationTabBean. saveTabOrder first reads any list already stored
 * for the fid and then writes the new one. A non-empty stored list is overwritten with update;
 * otherwise replace inserts the row or overwrites it. The caller picks the database name and
 * version, and onUpgrade empties the table only on the step from version 1 to 2.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodex.base.forum.tab.CustomizationTabBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class TabOrderDbHelper extends SQLiteOpenHelper {

    public TabOrderDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory manager, int version) {
        // The manager argument is not passed on; null selects SQLite's default cursor.
        super(context, databaseName, null, version);
    }

    /**
     * The read and the write each open and close their own database handle, so they are separate
     * operations rather than one transaction. Errors are printed or dropped and never reach the
     * caller.
     */
    public void saveTabOrder(String fid, ArrayList<CustomizationTabBean> orders) {
        ArrayList<CustomizationTabBean> orderTemps = new ArrayList<>();
        SQLiteDatabase db= null;
        try {
            db = this.getReadableDatabase();
            Cursor cursor =db.rawQuery("select * from taborder_table where  fid = ? ", new String[]{fid});
            // fid is the primary key, so at most one row can match, and only that first row is
            // read.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] data = cursor.getBlob(cursor.getColumnIndex("extra"));
                ByteArrayInputStream bytesInput = null;
                ObjectInputStream ois = null;
                Object obj = new Object();
                bytesInput = new ByteArrayInputStream(data);
                // If deserializing fails, obj stays a plain Object and the cast below throws;
                // orderTemps then keeps the empty list from above, and the replace branch runs.
                try {
                    ois = new ObjectInputStream(bytesInput);
                    obj = ois.readObject();
                    ois.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // A stored null list leaves orderTemps null, which also sends control to the
                // replace branch.
                orderTemps = (ArrayList<CustomizationTabBean> )obj;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (db!= null) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        // An existing row with an empty list also takes the insert branch; that insert then
        // replaces the existing row.
        if(orderTemps != null && orderTemps.size() > 0) {
            try {
                // Reached only when the fid row already exists, so update just swaps its extra
                // blob; the fid value written is the one matched.
                db = this.getWritableDatabase();
                String where = "fid = ?";
                String[] values = {fid};
                ContentValues cv = new ContentValues();
                cv.put("fid", fid);
                ByteArrayOutputStream bytesout = new ByteArrayOutputStream();
                try {
                    // BufferedOutputStream keeps bytes until close flushes them, so toByteArray is
                    // read only after oos.close(); an IOException leaves the blob partial or
                    // empty.
                    ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(bytesout));
                    oos.writeObject(orders);
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cv.put("extra", bytesout.toByteArray());
                db.update("taborder_table", cv, where, values);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    if (db!= null) {
                        db.close();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            try {
                db= this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("fid", fid);
                ByteArrayOutputStream bytesout = new ByteArrayOutputStream();
                try {
                    // Serialized the same way as in the update branch, so loads need not know
                    // which branch wrote the row.
                    ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(bytesout));
                    oos.writeObject(orders);
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cv.put("extra", bytesout.toByteArray());
                // replace overwrites any existing row for this fid, so a stored empty or null
                // list is superseded here.
                db.replace("taborder_table", null, cv);
                db.close();
            } catch (Exception e) {
            }finally {
                try {
                    if (db!= null) {
                        db.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // fid INTEGER PRIMARY KEY makes fid the rowid, so each fid has at most one row and its
        // value must be an integer. String parameters in lookups still match because the column's
        // integer affinity applies to them.
        db.execSQL("CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,"
                + "extra BLOB" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 clears stored orders; other version pairs keep their rows, and
        // CREATE ... IF NOT EXISTS leaves an existing table's schema as it is.
        if (oldVersion == 1 && newVersion == 2){
            sqLiteDatabase.execSQL("DELETE FROM 'taborder_table'");
        }
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,"
                + "extra BLOB" + ");");
    }

}
