/*
 * Stores, lists and clears rows of the features table through Room, each as a suspending call run
 * by CoroutinesRoom. Writes go through an insertion adapter whose bind method maps a Feature's
 * fields onto statement slots and encodes its language map with the shared codec. Reads decode
 * that column back with the same codec, so both directions must agree on the format. Clearing uses
 * one shared DELETE statement that is acquired, executed inside a transaction and then released.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.TranslationMapCodec;
import com.selmemex.mobilesdk.model.Feature;

import app.selmemex.subjectdata.constants.PLLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FeatureDaoImpl implements FeatureSource {

  public final RoomDatabase database;

  public final TranslationMapCodec languageMapConverter = new TranslationMapCodec();

  public final EntityInsertionAdapter<Feature> insertAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public FeatureDaoImpl(RoomDatabase roomDatabase) {
    super();
    this.database = roomDatabase;
    insertAdapter = new EntityInsertionAdapter<Feature>(roomDatabase) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a feature whose key clashes with an existing row overwrites that
        // row instead of failing.
        return "INSERT OR REPLACE INTO `features` (`id`,`name`,`description`,`descriptionLegal`,`languageMap`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, Feature feature) {
        supportSQLiteStatement.bindLong(1, (long) feature.getId());
        // Name, description and descriptionLegal each bind SQL NULL when absent, so a null field
        // is stored as NULL.
        if (feature.getName() == null) {
          supportSQLiteStatement.bindNull(2);
        } else {
          supportSQLiteStatement.bindString(2, feature.getName());
        }
        if (feature.getDescription() == null) {
          supportSQLiteStatement.bindNull(3);
        } else {
          supportSQLiteStatement.bindString(3, feature.getDescription());
        }
        if (feature.getDescriptionLegal() == null) {
          supportSQLiteStatement.bindNull(4);
        } else {
          supportSQLiteStatement.bindString(4, feature.getDescriptionLegal());
        }
        // languageMap has no null branch; its encoded string is bound to slot 5 directly.
        String encode = FeatureDaoImpl.this.languageMapConverter.encode(feature.getLanguageMap());
        supportSQLiteStatement.bindString(5, encode);
      }
    };
    deleteAllStatement = new FeatureDeleteAllQuery(roomDatabase);
  }

  @Override
  public Object clearFeatures(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      public Unit call() {
        // The statement is taken before the transaction starts and is given back on both the
        // success path and the failure path.
        SupportSQLiteStatement acquire = deleteAllStatement.acquire();
        database.beginTransaction();
        Unit unit;
        try {
          acquire.executeUpdateDelete();
          database.setTransactionSuccessful();
          unit = Unit.INSTANCE;
        } catch (Throwable e) {
          database.endTransaction();
          deleteAllStatement.release(acquire);
          throw e;
        }
        database.endTransaction();
        deleteAllStatement.release(acquire);
        return unit;
      }
    }, continuation);
  }

  @Override
  public Object setFeatures(List<Feature> list, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      public Unit call() {
        database.beginTransaction();
        try {
          // All features are inserted in one transaction, so either every row of the list is
          // written or, if any insert throws, none is.
          insertAdapter.insert(list);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getFeatures(Continuation<? super List<Feature>> continuation) {
    // A query with no arguments; it is released in the callable's finally block.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM features", 0);
    return CoroutinesRoom.execute(this.database, false, new Callable<List<Feature>>() {
      public List<Feature> call() {
        Cursor cur = DBUtil.query(database, query, false, null);
        try {
          int columnIndexOf = PLLogger.columnIndexOf(cur, "id");
          int columnIndexOf2 = PLLogger.columnIndexOf(cur, "name");
          int columnIndexOf3 = PLLogger.columnIndexOf(cur, "description");
          int columnIndexOf4 = PLLogger.columnIndexOf(cur, "descriptionLegal");
          int columnIndexOf5 = PLLogger.columnIndexOf(cur, "languageMap");
          // The list is sized from the row count, and an empty table yields an empty list, not
          // null.
          ArrayList arrayList = new ArrayList(cur.getCount());
          while (cur.moveToNext()) {
            // Each row becomes one Feature, with languageMap decoded by the same codec that
            // encoded it on insert.
            Feature feature = new Feature(cur.getInt(columnIndexOf), cur.getString(columnIndexOf2), cur.getString(columnIndexOf3), cur.getString(columnIndexOf4), languageMapConverter.decode(cur.getString(columnIndexOf5)));
            arrayList.add(feature);
          }
          return arrayList;
        } finally {
          cur.close();
          query.release();
        }
      }
    }, continuation);
  }
}
