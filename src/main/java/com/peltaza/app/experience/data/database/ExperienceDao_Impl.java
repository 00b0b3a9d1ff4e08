/*
 * Stores and reads experiences, their owners (SimpleUser rows) and their members in a Room
 * database. Each write goes through an insertion adapter, the update adapter or a shared DELETE
 * statement, and runs in its own transaction through CoroutinesRoom; the writes that span several
 * tables call ExperienceDao's default bodies inside one RoomDatabaseKt.withTransaction. Reads turn
 * cursor rows into entities and attach users in three steps: gather the user ids, fetch those
 * SimpleUser rows with batched IN queries, then walk the cursor again. PagingSource, Flow and
 * LiveData reads name the tables whose changes re-run their query.
 */
package com.peltaza.app.experience.data.database;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaza.app.common.data.model.Gender;
import com.peltaza.app.common.data.model.SimpleUser;
import com.peltaza.app.experience.entity.Experience;
import com.peltaza.app.experience.entity.ExperienceCover;
import com.peltaza.app.experience.entity.ExperienceMember;
import com.peltaza.app.experience.entity.ExperienceMemberInfo;
import com.peltaza.app.experience.entity.ExperienceWithUser;
import com.peltaza.app.experience.entity.MemberInfo;
import com.peltaza.app.experience.entity.MyExperienceMember;
import com.peltaza.app.experience.entity.MyExperienceMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of [ExperienceDao], kept by hand (see ExperienceDatabase_Impl for the
 * tables). ExperienceWithUser joins `SimpleUser` on experience.userId, ExperienceMember and
 * MyExperienceMember on experience_users.memberId. Gender is stored by its constant name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExperienceDao_Impl implements ExperienceDao {
  // Every adapter, shared statement and query below runs against this database, and every write
  // transaction begins and ends on it.
  public final RoomDatabase __db;

  // Upsert adapter: INSERT OR REPLACE removes any conflicting row and writes the new one, so
  // saving an experience that is already stored overwrites it instead of failing.
  public final EntityInsertionAdapter<Experience> __insertionAdapterOfExperience;

  public final EntityInsertionAdapter<SimpleUser> __insertionAdapterOfSimpleUser;

  // Accepts any ExperienceMemberInfo; what goes into the two optional columns depends on the
  // value's runtime subtype (see its bind method).
  public final EntityInsertionAdapter<ExperienceMemberInfo> __insertionAdapterOfExperienceMemberInfo;

  // Used only by update(); it matches the row by id and rewrites every column.
  public final EntityDeletionOrUpdateAdapter<Experience> __updateAdapterOfExperience;

  // Each shared DELETE statement is compiled once and reused between calls through acquire and
  // release in __executeShared.
  public final SharedSQLiteStatement __preparedStmtOfClearAllExperienceWithUsers;

  public final SharedSQLiteStatement __preparedStmtOfDeleteExperienceById;

  public final SharedSQLiteStatement __preparedStmtOfClearExperienceUserById;

  public final SharedSQLiteStatement __preparedStmtOfClearExperienceMembers;

  public final SharedSQLiteStatement __preparedStmtOfClearMyExperienceMembers;

  public final SharedSQLiteStatement __preparedStmtOfClearAllMyExperience;

  // Nothing runs against the database here: each adapter and statement only supplies its SQL,
  // which Room compiles when the statement is first acquired.
  public ExperienceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExperience = new EntityInsertionAdapter<Experience>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders are filled by __bindExperience, in the same column order as listed
        // here.
        return "INSERT OR REPLACE INTO `experience` (`id`,`title`,`description`,`coverUrl`,`userId`,`count`,`moderation`,`isOwn`,`createTs`,`isOnline`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Experience value) {
        __bindExperience(stmt, value);
      }
    };
    this.__insertionAdapterOfSimpleUser = new EntityInsertionAdapter<SimpleUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SimpleUser` (`id`,`name`,`image`,`gender`,`isOnline`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleUser value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getImage());
        // Gender is stored under its constant name and isOnline as 1 or 0, the same forms
        // __fetchRelationshipSimpleUser... reads back with __Gender_stringToEnum and != 0.
        stmt.bindString(4, __Gender_enumToString(value.getGender()));
        final int _tmp;
        _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfExperienceMemberInfo = new EntityInsertionAdapter<ExperienceMemberInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `experience_users` (`id`,`memberId`,`ts`,`experienceId`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExperienceMemberInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMemberId());
        stmt.bindLong(3, value.getTs());
        // Column 4 (experienceId) is filled only for a MemberInfo, from its getMemberType(); any
        // other subtype stores NULL there.
        if (value instanceof MemberInfo) {
          stmt.bindString(4, ((MemberInfo) value).getMemberType());
        } else {
          stmt.bindNull(4);
        }
        // Column 5 (status) gets a value only for a MyExperienceMemberInfo; every other subtype
        // leaves it NULL.
        if (value instanceof MyExperienceMemberInfo) {
          stmt.bindLong(5, ((MyExperienceMemberInfo) value).getStatus());
        } else {
          stmt.bindNull(5);
        }
      }
    };
    this.__updateAdapterOfExperience = new EntityDeletionOrUpdateAdapter<Experience>(__db) {
      @Override
      public String createQuery() {
        // Takes eleven parameters: the ten new values, then the id again for the WHERE clause. OR
        // ABORT makes a constraint failure abort this statement.
        return "UPDATE OR ABORT `experience` SET `id` = ?,`title` = ?,`description` = ?,`coverUrl` = ?,`userId` = ?,`count` = ?,`moderation` = ?,`isOwn` = ?,`createTs` = ?,`isOnline` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Experience value) {
        __bindExperience(stmt, value);
        // Index 11 is the WHERE id. The same id is also written into column 1, so an update
        // rewrites a row in place and never moves it to another id.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfClearAllExperienceWithUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM experience";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExperienceById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row with the given id is removed only while its userId column is NULL; a row with a
        // user id set stays.
        final String _query = "DELETE FROM experience WHERE id = ? AND userId is null";
        return _query;
      }
    };
    this.__preparedStmtOfClearExperienceUserById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SimpleUser WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearExperienceMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM experience_users WHERE experienceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMyExperienceMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM experience_users";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllMyExperience = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM experience_users";
        return _query;
      }
    };
  }

  // Shared by the insert and update adapters, so parameters 1 to 10 mean the same in both
  // statements. Each index must match the column order of those SQL strings.
  private void __bindExperience(SupportSQLiteStatement stmt, Experience value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getTitle());
    // description, count and moderation are nullable, so a null value is bound as SQL NULL rather
    // than passed to bindString or bindLong.
    if (value.getDescription() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getDescription());
    }
    stmt.bindString(4, value.getCoverUrl());
    // Column 5 (userId) comes from getExperienceUserId(); __readExperiencesWithUser later uses
    // this key to attach the SimpleUser.
    stmt.bindLong(5, value.getExperienceUserId());
    if (value.getCount() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getCount());
    }
    if (value.getModeration() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.getModeration());
    }
    // Booleans are stored as 1 or 0 and read back with != 0, so any non-zero value reads as true.
    stmt.bindLong(8, value.getOwn() ? 1 : 0);
    stmt.bindLong(9, value.getCreateTs());
    stmt.bindLong(10, value.getOnline() ? 1 : 0);
  }

  @Override
  public Object insert(final Experience obj, final Continuation<? super Unit> _continuation) {
    // insert and the single-item insertExperience both run __insertExperience, so they behave the
    // same.
    return __insertExperience(obj, _continuation);
  }

  @Override
  public Object insertAll(final List<? extends Experience> objects,
      final Continuation<? super List<Long>> _continuation) {
    // The whole list goes in within one transaction: if the third of five rows fails,
    // endTransaction runs without setTransactionSuccessful and none of the five stay. On success
    // the row ids come back in list order, for example three experiences give three ids.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfExperience.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  @Override
  public void update(final Experience obj) {
    // Blocking, unlike the suspend methods here; the assertion rejects a call made from inside a
    // suspending withTransaction block, where a blocking transaction on this thread is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the value and runs the UPDATE; if no row has that id, nothing changes and no
      // error is raised.
      __updateAdapterOfExperience.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertExperience(final Experience experience,
      final Continuation<? super Unit> _continuation) {
    return __insertExperience(experience, _continuation);
  }

  private Object __insertExperience(final Experience experience,
      final Continuation<? super Unit> _continuation) {
    // CoroutinesRoom.execute runs the callable for the suspending caller as a transaction; the
    // callable opens its own transaction so setTransactionSuccessful decides whether the insert is
    // kept.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExperience.insert(experience);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  @Override
  public Object insertExperience(final List<Experience> experiences,
      final Continuation<? super Unit> _continuation) {
    // The list overloads share __insertAll and differ only in the adapter they pass.
    return __insertAll(__insertionAdapterOfExperience, experiences, _continuation);
  }

  @Override
  public Object insertExperienceUser(final SimpleUser user,
      final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSimpleUser.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  @Override
  public Object insertExperienceUser(final List<SimpleUser> users,
      final Continuation<? super Unit> _continuation) {
    return __insertAll(__insertionAdapterOfSimpleUser, users, _continuation);
  }

  @Override
  public Object insertExperienceMember(final ExperienceMemberInfo member,
      final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExperienceMemberInfo.insert(member);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  @Override
  public Object insertExperienceMember(final List<? extends ExperienceMemberInfo> member,
      final Continuation<? super Unit> _continuation) {
    return __insertAll(__insertionAdapterOfExperienceMemberInfo, member, _continuation);
  }

  private <T> Object __insertAll(final EntityInsertionAdapter<T> adapter,
      final Iterable<? extends T> entities, final Continuation<? super Unit> _continuation) {
    // All entities go in within one transaction, so either the whole batch is committed or, if any
    // row throws, none of it. An empty iterable commits an empty transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          adapter.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  @Override
  public Object insertExperiencesWithUsers(final List<ExperienceWithUser> list,
      final Continuation<? super Unit> _continuation) {
    // Runs the body of ExperienceDao's default method inside one Room transaction, so every insert
    // it makes across the tables commits or rolls back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ExperienceDao.DefaultImpls.insertExperiencesWithUsers(ExperienceDao_Impl.this, list, __cont), _continuation);
  }

  @Override
  public Object insertExperienceMembers(final List<ExperienceMember> members,
      final Continuation<? super Unit> _continuation) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ExperienceDao.DefaultImpls.insertExperienceMembers(ExperienceDao_Impl.this, members, __cont), _continuation);
  }

  @Override
  public Object insertMyExperienceMembers(final List<MyExperienceMember> list,
      final Continuation<? super Unit> _continuation) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ExperienceDao.DefaultImpls.insertMyExperienceMembers(ExperienceDao_Impl.this, list, __cont), _continuation);
  }

  @Override
  public Object withTransaction(final Function1<? super Continuation<? super Unit>, ?> block,
      final Continuation<? super Unit> _continuation) {
    // Runs the caller's suspending block inside a Room transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> {
      final Object _result = block.invoke(__cont);
      // COROUTINE_SUSPENDED must be passed through unchanged so the coroutine machinery knows the
      // block suspended; any other result means the block finished at once, and Unit is returned
      // in its place.
      return _result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : _result;
    }, _continuation);
  }

  @Override
  public Object clearAllExperienceWithUsers(final Continuation<? super Unit> _continuation) {
    // A null argument means the statement has no parameter, so __executeShared binds nothing.
    return __executeShared(__preparedStmtOfClearAllExperienceWithUsers, null, _continuation);
  }

  @Override
  public Object deleteExperienceById(final long id, final Continuation<? super Unit> _continuation) {
    // The long id is boxed to a Long, which makes __executeShared take its bindLong branch.
    return __executeShared(__preparedStmtOfDeleteExperienceById, id, _continuation);
  }

  @Override
  public Object clearExperienceUserById(final long userId,
      final Continuation<? super Unit> _continuation) {
    return __executeShared(__preparedStmtOfClearExperienceUserById, userId, _continuation);
  }

  @Override
  public Object clearExperienceMembers(final String experienceId,
      final Continuation<? super Unit> _continuation) {
    // The String argument makes __executeShared take its bindString branch.
    return __executeShared(__preparedStmtOfClearExperienceMembers, experienceId, _continuation);
  }

  @Override
  public Object clearMyExperienceMembers(final Continuation<? super Unit> _continuation) {
    return __executeShared(__preparedStmtOfClearMyExperienceMembers, null, _continuation);
  }

  @Override
  public Object clearAllMyExperience(final Continuation<? super Unit> _continuation) {
    return __executeShared(__preparedStmtOfClearAllMyExperience, null, _continuation);
  }

  /** Runs one of the DELETE statements; [arg] is its one bound parameter, if it has one. */
  private Object __executeShared(final SharedSQLiteStatement statement, final Object arg,
      final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the compiled statement. It has to go back through release in the
        // finally block below so the next call can reuse it.
        final SupportSQLiteStatement _stmt = statement.acquire();
        // Picks the bind call from the runtime type of arg; null or any other type binds nothing.
        if (arg instanceof Long) {
          _stmt.bindLong(1, (Long) arg);
        } else if (arg instanceof String) {
          _stmt.bindString(1, (String) arg);
        }
        // The parameter is bound before the transaction begins; the delete is kept only if
        // setTransactionSuccessful is reached.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, so the statement is returned to the shared slot even
          // when executeUpdateDelete throws.
          statement.release(_stmt);
        }
      }
    }, _continuation);
  }

  @Override
  public PagingSource<Integer, ExperienceWithUser> loadExperienceWithUser() {
    // isOnline is stored as 1 or 0, so the descending order lists online experiences first.
    final String _sql = "SELECT * FROM experience ORDER BY isOnline desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // LimitOffsetPagingSource loads this query one page at a time and invalidates itself when
    // SimpleUser or experience changes, so owner edits reach the list as well.
    return new LimitOffsetPagingSource<ExperienceWithUser>(_statement, __db, "SimpleUser", "experience") {
      @Override
      protected List<ExperienceWithUser> convertRows(Cursor cursor) {
        // Called once for each loaded page; the owners of that page's rows are fetched in a batch
        // there.
        return __readExperiencesWithUser(cursor);
      }
    };
  }

  @Override
  public Flow<ExperienceWithUser> loadExperienceFlow(final long experienceId) {
    final String _sql = "SELECT * FROM experience WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, experienceId);
    // The Flow re-runs the query whenever SimpleUser or experience changes. The callable opens a
    // transaction, so the experience row and its owner are read from the same database state.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"SimpleUser", "experience"}, new Callable<ExperienceWithUser>() {
      @Override
      public ExperienceWithUser call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final List<ExperienceWithUser> _rows = __readExperiencesWithUser(_cursor);
            __db.setTransactionSuccessful();
            // The id is meant to match at most one row; if none matches, the Flow emits null.
            return _rows.isEmpty() ? null : _rows.get(0);
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The query object is kept for the life of the Flow and released only when the callable is
      // garbage-collected, because every re-run of the query binds it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<ExperienceWithUser> getOwnExperienceLiveData() {
    // Own experiences are the rows with isOwn set and no userId; LiveData emits the first such
    // row, or null if there is none.
    final String _sql = "SELECT * FROM experience WHERE isOwn is true AND userId is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-queries when SimpleUser or experience changes, even though only experience
    // appears in the WHERE clause, because rows are joined to their owners.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SimpleUser", "experience"}, false, new Callable<ExperienceWithUser>() {
      @Override
      public ExperienceWithUser call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final List<ExperienceWithUser> _rows = __readExperiencesWithUser(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ExperienceCover>> loadExperienceCovers() {
    final String _sql = "SELECT * FROM experience_users ORDER BY acceptedTs DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only experience_users is watched, so the LiveData refreshes when member rows change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"experience_users"}, false, new Callable<List<ExperienceCover>>() {
      @Override
      public List<ExperienceCover> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          // LIMIT 4 keeps this list to at most four covers, newest acceptedTs first.
          final List<ExperienceCover> _result = new ArrayList<ExperienceCover>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpPath;
            // A NULL path gives an ExperienceCover with a null path rather than skipping the row.
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _result.add(new ExperienceCover(_tmpId,_tmpPath));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PagingSource<Integer, ExperienceMember> getExperienceMembers(final String experienceId) {
    // Ordering is by status descending, then by acceptedTs ascending within each status.
    final String _sql = "SELECT * FROM experience_users WHERE experienceId = ? ORDER BY status desc, acceptedTs ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null experienceId is bound as NULL; in SQL, experienceId = NULL matches no row, so the
    // page is empty.
    if (experienceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, experienceId);
    }
    return new LimitOffsetPagingSource<ExperienceMember>(_statement, __db, "SimpleUser", "experience_users") {
      @Override
      protected List<ExperienceMember> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(cursor, "memberId");
        final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
        final int _cursorIndexOfExperienceId = CursorUtil.getColumnIndexOrThrow(cursor, "experienceId");
        // Must run before the row loop: __collectKeys walks the whole cursor, fetches users, then
        // rewinds it to before the first row for the loop below.
        final LongSparseArray<SimpleUser> _collectionUser = __collectKeys(cursor, _cursorIndexOfMemberId);
        final List<ExperienceMember> _result = new ArrayList<ExperienceMember>(cursor.getCount());
        while(cursor.moveToNext()) {
          final String _tmpMemberType;
          if (cursor.isNull(_cursorIndexOfExperienceId)) {
            _tmpMemberType = null;
          } else {
            _tmpMemberType = cursor.getString(_cursorIndexOfExperienceId);
          }
          final MemberInfo _tmpMemberIfo = new MemberInfo(cursor.getLong(_cursorIndexOfId),_tmpMemberType,cursor.getLong(_cursorIndexOfMemberId),cursor.getLong(_cursorIndexOfTs));
          // A memberId with no SimpleUser row gives an ExperienceMember with a null user; the
          // member is kept.
          final SimpleUser _tmpUser = _collectionUser.get(cursor.getLong(_cursorIndexOfMemberId));
          _result.add(new ExperienceMember(_tmpMemberIfo,_tmpUser));
        }
        return _result;
      }
    };
  }

  @Override
  public PagingSource<Integer, MyExperienceMember> getMyExperienceMembers() {
    // Members are sorted by status, then online members first, then by earliest requestedTs.
    final String _sql = "SELECT * FROM experience_users ORDER BY status desc, isOnline desc, requestedTs ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<MyExperienceMember>(_statement, __db, "SimpleUser", "experience_users") {
      @Override
      protected List<MyExperienceMember> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(cursor, "memberId");
        final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
        // Owners for the whole page are fetched before the loop, the same way as in
        // getExperienceMembers.
        final LongSparseArray<SimpleUser> _collectionUser = __collectKeys(cursor, _cursorIndexOfMemberId);
        final List<MyExperienceMember> _result = new ArrayList<MyExperienceMember>(cursor.getCount());
        while(cursor.moveToNext()) {
          // Unlike getExperienceMembers, the status column is read here and passed to
          // MyExperienceMemberInfo.
          final MyExperienceMemberInfo _tmpMemberIfo = new MyExperienceMemberInfo(cursor.getLong(_cursorIndexOfId),cursor.getInt(_cursorIndexOfStatus),cursor.getLong(_cursorIndexOfMemberId),cursor.getLong(_cursorIndexOfTs));
          final SimpleUser _tmpUser = _collectionUser.get(cursor.getLong(_cursorIndexOfMemberId));
          _result.add(new MyExperienceMember(_tmpMemberIfo,_tmpUser));
        }
        return _result;
      }
    };
  }

  @Override
  public LiveData<Integer> acceptedMemberCount() {
    // GROUP BY experienceId produces one count row for each experience that has accepted members.
    final String _sql = "SELECT count(id) FROM experience_users WHERE status = 'ACCEPTED' group by experienceId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"experience_users"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first row is read: with no accepted rows the cursor is empty and null is
          // emitted; otherwise the first group's count is emitted, for example 3.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /** Rows of `experience` with the SimpleUser whose id is their userId. */
  private List<ExperienceWithUser> __readExperiencesWithUser(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(cursor, "coverUrl");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(cursor, "count");
    final int _cursorIndexOfModeration = CursorUtil.getColumnIndexOrThrow(cursor, "moderation");
    final int _cursorIndexOfIsOwn = CursorUtil.getColumnIndexOrThrow(cursor, "isOwn");
    final int _cursorIndexOfCreateTs = CursorUtil.getColumnIndexOrThrow(cursor, "createTs");
    final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
    // Owners are looked up in bulk before any row is built, which costs one IN query per chunk
    // instead of one query per row.
    final LongSparseArray<SimpleUser> _collectionUser = __collectKeys(cursor, _cursorIndexOfUserId);
    final List<ExperienceWithUser> _result = new ArrayList<ExperienceWithUser>(cursor.getCount());
    while(cursor.moveToNext()) {
      final String _tmpDescription;
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
      final Long _tmpCount;
      if (cursor.isNull(_cursorIndexOfCount)) {
        _tmpCount = null;
      } else {
        _tmpCount = cursor.getLong(_cursorIndexOfCount);
      }
      final Integer _tmpModeration;
      if (cursor.isNull(_cursorIndexOfModeration)) {
        _tmpModeration = null;
      } else {
        _tmpModeration = cursor.getInt(_cursorIndexOfModeration);
      }
      // Constructor arguments follow the experience columns in table order; nullable columns use
      // the values read above, and isOwn and isOnline become true for any non-zero value.
      final Experience _tmpExperience = new Experience(cursor.getLong(_cursorIndexOfId),cursor.getString(_cursorIndexOfTitle),_tmpDescription,cursor.getString(_cursorIndexOfCoverUrl),cursor.getLong(_cursorIndexOfUserId),_tmpCount,_tmpModeration,cursor.getInt(_cursorIndexOfIsOwn) != 0,cursor.getLong(_cursorIndexOfCreateTs),cursor.getInt(_cursorIndexOfIsOnline) != 0);
      // If no SimpleUser has this userId, the lookup gives null and the experience is still
      // returned.
      final SimpleUser _tmpUser = _collectionUser.get(cursor.getLong(_cursorIndexOfUserId));
      _result.add(new ExperienceWithUser(_tmpExperience,_tmpUser));
    }
    return _result;
  }

  /** The cursor's keys in column [keyIndex], with their SimpleUser rows; the cursor is rewound. */
  private LongSparseArray<SimpleUser> __collectKeys(Cursor cursor, int keyIndex) {
    // Keys map to null until the fetch fills them in; a repeated id gives a single entry, so each
    // user is fetched once.
    final LongSparseArray<SimpleUser> _collection = new LongSparseArray<SimpleUser>(10);
    while (cursor.moveToNext()) {
      // A NULL key column is skipped, so that row later finds no user.
      if (!cursor.isNull(keyIndex)) {
        _collection.put(cursor.getLong(keyIndex), null);
      }
    }
    // Position -1 puts the cursor back before the first row, so the caller's moveToNext loop
    // starts at row one. Without this rewind the caller would see no rows.
    cursor.moveToPosition(-1);
    __fetchRelationshipSimpleUserAscomPeltazaAppCommonDataModelSimpleUser(_collection);
    return _collection;
  }

  private void __fetchRelationshipSimpleUserAscomPeltazaAppCommonDataModelSimpleUser(
      final LongSparseArray<SimpleUser> _map) {
    // With no keys, no query runs and every lookup gives null.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits how many parameters one statement can bind, so a larger key set is split into
    // chunks of that size. If the limit is 999, 2,000 keys become chunks of 999, 999 and 2.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<SimpleUser> _tmpInnerMap = new LongSparseArray<SimpleUser>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          // Each chunk is no larger than the limit, so this recursive call runs the IN query
          // branch below instead of splitting again.
          __fetchRelationshipSimpleUserAscomPeltazaAppCommonDataModelSimpleUser(_tmpInnerMap);
          // putAll copies the chunk's filled users back into the full map, replacing their null
          // placeholders.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<SimpleUser>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial chunk, for example the final 2 keys in the example above.
      if (_tmpIndex > 0) {
        __fetchRelationshipSimpleUserAscomPeltazaAppCommonDataModelSimpleUser(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`image`,`gender`,`isOnline` FROM `SimpleUser` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // One placeholder for each key, bound below in the order the map keeps its keys.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      _stmt.bindLong(_argIndex, _map.keyAt(i));
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(0);
        // Column 0 is id. Keys that got no row keep their null value, so callers get a null user
        // for them.
        if (_map.containsKey(_tmpKey)) {
          // The column order follows the SELECT list: id, name, image, gender, isOnline; a gender
          // name that is not a Gender constant makes valueOf throw.
          _map.put(_tmpKey, new SimpleUser(_cursor.getLong(0),_cursor.getString(1),_cursor.getString(2),__Gender_stringToEnum(_cursor.getString(3)),_cursor.getInt(4) != 0));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  // Turns a Gender into its constant name and null into null; the same form is read back by
  // __Gender_stringToEnum.
  private String __Gender_enumToString(final Gender _value) {
    if (_value == null) {
      return null;
    }
    return _value.name();
  }

  // The reverse of __Gender_enumToString: a NULL column gives null, and a name that is not a
  // Gender constant throws IllegalArgumentException.
  private Gender __Gender_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    return Gender.valueOf(_value);
  }
}
