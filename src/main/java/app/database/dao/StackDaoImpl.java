/*
 * Room data access for the stacks table that writes, reads or deletes every stack as a suspending
 * call through CoroutinesRoom.execute. The list and map fields of Stack are stored as text: the
 * insertion adapter's bind encodes them and getStacks decodes them with the same codec instances.
 * Both writes wrap their statement in a database transaction. The read uses a cursor over a pooled
 * query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.TranslationMapCodec;
import com.selmemex.mobilesdk.database.IntListCodec;
import com.selmemex.mobilesdk.model.Stack;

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

/**
 * DAO for the stacks table. Every operation runs through RoomCoroutineExecutor and suspends on
 * the given continuation.
 */
public final class StackDaoImpl implements StackSource {

  public final RoomDatabase database;

  /**
   * Shared by bind (encode) and getStacks (decode), so rows written with this codec are read back
   * with it; the two sides must stay in step.
   */
  public final TranslationMapCodec languageMapConverter = new TranslationMapCodec();

  public final IntListCodec intListConverter = new IntListCodec();

  /**
   * Binds six placeholders in the same order as the column list of its INSERT: id, purposes,
   * specialFeatures, name, description, languageMap.
   */
  public final EntityInsertionAdapter<Stack> insertAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public StackDaoImpl(RoomDatabase roomDatabase) {
    super();
    this.database = roomDatabase;
    insertAdapter = new EntityInsertionAdapter<Stack>(roomDatabase) {
      @Override
      public String createQuery() {
        // OR REPLACE lets setStacks overwrite stacks with the same id instead of failing.
        return "INSERT OR REPLACE INTO `stacks` (`id`,`purposes`,`specialFeatures`,`name`,`description`,`languageMap`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, Stack stack) {
        // Written as a long, while getStacks reads it back with getInt.
        supportSQLiteStatement.bindLong(1, (long) stack.getId());
        // Purposes and special features go in as the int list codec's text form.
        supportSQLiteStatement.bindString(2, intListConverter.encode(stack.getPurposes()));
        supportSQLiteStatement.bindString(3, intListConverter.encode(stack.getSpecialFeatures()));
        // Name and description are nullable: null binds SQL NULL, which getString returns as null
        // on read.
        if (stack.getName() == null) {
          supportSQLiteStatement.bindNull(4);
        } else {
          supportSQLiteStatement.bindString(4, stack.getName());
        }
        if (stack.getDescription() == null) {
          supportSQLiteStatement.bindNull(5);
        } else {
          supportSQLiteStatement.bindString(5, stack.getDescription());
        }
        supportSQLiteStatement.bindString(6, languageMapConverter.encode(stack.getLanguageMap()));
      }
    };
    // One compiled statement reused across calls, so each acquire must be matched by a release.
    deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
      @Override
      public String createQuery() {
        return "DELETE FROM stacks";
      }
    };
  }

  @Override
  public Object clearStacks(Continuation<? super Unit> continuation) {
    // The true flag marks this as a write; all stack rows are removed.
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      public Unit call() {
        // The statement is acquired before the transaction starts. It is released after
        // endTransaction on both the success path and the failure path.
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
  public Object setStacks(List<Stack> list, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      public Unit call() {
        // All rows go in under one transaction. If any insert throws, nothing is committed, so the
        // table is never left with part of the list.
        database.beginTransaction();
        try {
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
  public Object getStacks(Continuation<? super List<Stack>> continuation) {
    // The query is acquired outside the callable and released in its finally block, so each
    // getStacks call uses a new one.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stacks", 0);
    // The false flag marks a read, and no transaction is opened.
    return CoroutinesRoom.execute(this.database, false, new Callable<List<Stack>>() {
      public List<Stack> call() {
        Cursor cur = DBUtil.query(database, query, false, null);
        try {
          // Indexes are looked up once by column name before the loop, so the column order of
          // SELECT * doesn't matter.
          int columnIndexOf = PLLogger.columnIndexOf(cur, "id");
          int columnIndexOf2 = PLLogger.columnIndexOf(cur, "purposes");
          int columnIndexOf3 = PLLogger.columnIndexOf(cur, "specialFeatures");
          int columnIndexOf4 = PLLogger.columnIndexOf(cur, "name");
          int columnIndexOf5 = PLLogger.columnIndexOf(cur, "description");
          int columnIndexOf6 = PLLogger.columnIndexOf(cur, "languageMap");
          // Sized to the row count; an empty table yields an empty list, not null.
          ArrayList arrayList = new ArrayList(cur.getCount());
          while (cur.moveToNext()) {
            // Arguments follow the Stack constructor order. The text columns are decoded back into
            // a list or map by the same codecs that bind used.
            Stack stack = new Stack(cur.getInt(columnIndexOf), intListConverter.decode(cur.getString(columnIndexOf2)), intListConverter.decode(cur.getString(columnIndexOf3)), cur.getString(columnIndexOf4), cur.getString(columnIndexOf5), languageMapConverter.decode(cur.getString(columnIndexOf6)));
            arrayList.add(stack);
          }
          return arrayList;
        } finally {
          // The cursor is closed and the query released even if decoding a row throws.
          cur.close();
          query.release();
        }
      }
    }, continuation);
  }
}
