/*
 * Room data access for the track_event table, mapping each TrackEventEntity to seven columns. One
 * INSERT OR REPLACE adapter writes rows and an id-only DELETE adapter removes them. The suspend
 * methods (insert, insertAll, selectAll, getCount) pass their work to CoroutinesRoom.execute,
 * which runs the Callable and resumes the continuation with its result. update and delete block
 * the calling thread inside their own transaction. runInTransaction lets a caller group several of
 * these calls into one transaction.
 */
package com.peltaza.app.common.tracking.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
public final class TrackingEventDao_Impl extends TrackingEventDao {
  /**
   * Database shared by both adapters and every query; each transaction here begins and ends on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrackEventEntity> __insertionAdapterOfTrackEventEntity;

  private final EntityDeletionOrUpdateAdapter<TrackEventEntity> __deletionAdapterOfTrackEventEntity;

  public TrackingEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackEventEntity = new EntityInsertionAdapter<TrackEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which leaves the key to the database for new
        // entities. OR REPLACE overwrites any row that conflicts on a unique or primary key.
        return "INSERT OR REPLACE INTO `track_event` (`id`,`action`,`data`,`sender_id`,`ctx`,`mts`,`important`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackEventEntity value) {
        // Parameter order matches the column list above; positions 2 to 5 bind NULL for null
        // fields.
        stmt.bindLong(1, value.getId());
        if (value.getAction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAction());
        }
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSenderId());
        }
        if (value.getCtx() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCtx());
        }
        stmt.bindLong(6, value.getMts());
        final int _tmp;
        // important is stored as 1 or 0, and selectAll reads any nonzero value back as true.
        _tmp = value.getImportant() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfTrackEventEntity = new EntityDeletionOrUpdateAdapter<TrackEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches only on id, so the other fields of the passed entity are ignored.
        return "DELETE FROM `track_event` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackEventEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Object insert(final TrackEventEntity entity, Continuation<? super kotlin.Unit> $completion) {
    // The true flag runs the Callable inside a transaction, and its Unit result resumes
    // $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTrackEventEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    },$completion);
  }

  @Override
  public Object insertAll(final List<? extends TrackEventEntity> objects,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one row id per entity in input order. An exception before
          // setTransactionSuccessful rolls back the whole list, so three entities with id 0 either
          // all get new ids or none is stored.
          final List<Long> _result = __insertionAdapterOfTrackEventEntity.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored row with the same id through the OR REPLACE adapter; without a stored row
  // nothing is written.
  @Override
  public void update(final TrackEventEntity obj) {
    // A null entity returns before any database work.
    if (obj == null) return;
    // Room check that rejects this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The existence check and the write share one transaction, so they commit together.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 1 FROM track_event WHERE id = ?", 1);
      _statement.bindLong(1, obj.getId());
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      final boolean _exists;
      try {
        _exists = _cursor.moveToFirst();
      } finally {
        // Closed in finally, so the cursor and pooled statement are freed before the write runs,
        // even if the read throws.
        _cursor.close();
        _statement.release();
      }
      if (_exists) __insertionAdapterOfTrackEventEntity.insert(obj);
      // Marked successful even when no row existed, which just commits a transaction with no
      // writes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TrackEventEntity> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the number of rows removed, and an entity whose id has no row adds
      // 0. Three entities with one already gone, for example, give 2.
      _total += __deletionAdapterOfTrackEventEntity.handleMultiple(events);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object selectAll(Continuation<? super List<TrackEventEntity>> $completion) {
    // There is no ORDER BY, so callers get rows in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM track_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the running query be cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false flag means the query runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrackEventEntity>>() {
      @Override
      public List<TrackEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once by name before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfCtx = CursorUtil.getColumnIndexOrThrow(_cursor, "ctx");
          final int _cursorIndexOfMts = CursorUtil.getColumnIndexOrThrow(_cursor, "mts");
          final int _cursorIndexOfImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
          final List<TrackEventEntity> _result = new ArrayList<TrackEventEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrackEventEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAction;
            // Nullable columns map SQL NULL to a null field rather than a default value.
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final Long _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            }
            final String _tmpCtx;
            if (_cursor.isNull(_cursorIndexOfCtx)) {
              _tmpCtx = null;
            } else {
              _tmpCtx = _cursor.getString(_cursorIndexOfCtx);
            }
            final long _tmpMts;
            _tmpMts = _cursor.getLong(_cursorIndexOfMts);
            final boolean _tmpImportant;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfImportant);
            // Any nonzero stored value becomes true, the inverse of the 1/0 encoding in bind.
            _tmpImportant = _tmp != 0;
            _item = new TrackEventEntity(_tmpId,_tmpAction,_tmpData,_tmpSenderId,_tmpCtx,_tmpMts,_tmpImportant);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor and statement are freed after this single run; each selectAll call acquires its
          // own statement.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCount(Continuation<? super Long> $completion) {
    // COUNT(id) counts only rows with a non-NULL id.
    final String _sql = "SELECT COUNT(id) FROM track_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // An aggregate without GROUP BY returns one row, 0 for an empty table for example, so
          // the count is read from column 0 of the first row.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object runInTransaction(final Function2<? super TrackingEventDao,? super Continuation<? super Unit>,?> transaction, Continuation<? super kotlin.Unit> $completion) {
    // withTransaction commits when the block completes and rolls back if it throws, so every DAO
    // call made inside shares one transaction.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super kotlin.Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super kotlin.Unit> cont) {
        // Run the caller's block against this DAO inside the transaction
        Object result = transaction.invoke(TrackingEventDao_Impl.this, cont);
        // COROUTINE_SUSPENDED is passed through so the coroutine can resume later; a result
        // returned at once is replaced by Unit.
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
      }
    }, $completion);
  }
}
