/*
 * Stores and reads leaderboard data in an SQLite database through Room, across three tables: live
 * stream users, per-category leaderboard rows and the current user's own standing. Write adapters
 * built once in the constructor bind entity fields to prepared statements, with nullable Booleans
 * stored as 1, 0 or NULL and category and user type converted by one shared converter. Suspend
 * methods hand their work to CoroutinesRoom.execute, and most writes run inside a transaction.
 * Category reads take two passes over the cursor: collect the distinct user ids, load the matching
 * live_stream_user rows with one IN query (split into chunks when large), then pair each category
 * row with its user. That pairing feeds a Flow that re-runs when either table changes, and two
 * paging sources that are invalidated the same way.
 */
package com.peltaza.app.leaderboard.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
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

import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity;
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity.Category;
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity.UserType;
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardConverter;
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardMe;
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserEntity;
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LeaderBoardDao_Impl implements LeaderBoardDao {
  // Every query, transaction and adapter in this class goes through this database. It is public
  // because UpsertCategoriesCallable reads it to open its own transaction.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LiveStreamUserEntity> __insertionAdapterOfLiveStreamUserEntity;

  public final EntityInsertionAdapter<LeaderBoardMe> __insertionAdapterOfLeaderBoardMe;

  // A single converter instance serves both directions: toInt and toUserTypeInt when binding, and
  // toCategory and toUserType when reading rows back. Writes and reads must use the same mapping,
  // or stored rows will not match later queries.
  public final LeaderBoardConverter __leaderBoardConverter = new LeaderBoardConverter();

  // This adapter is public because UpsertCategoriesCallable calls it directly inside its own
  // transaction rather than through a method of this class.
  public final EntityInsertionAdapter<LeaderBoardCategoryEntity> __insertionAdapterOfLeaderBoardCategoryEntity;

  public final EntityDeletionOrUpdateAdapter<LiveStreamUserEntity> __updateAdapterOfLiveStreamUserEntity;

  public final EntityDeletionOrUpdateAdapter<LeaderBoardCategoryEntity> __updateAdapterOfLeaderBoardCategoryEntity;

  public final SharedSQLiteStatement __preparedStmtOfClearLeaderBoardCategory;

  public LeaderBoardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a conflicting row, such as one with the same id, is deleted and the
    // new one is written in its place. A repeated insert of a user therefore overwrites every
    // column instead of failing.
    this.__insertionAdapterOfLiveStreamUserEntity = new EntityInsertionAdapter<LiveStreamUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `live_stream_user` (`id`,`name`,`avatar_url`,`gender_value`,`followed`,`diamonds`,`coins`,`is_high_roller`,`versus_wins`,`is_online`,`gift_icon_url`,`level`,`is_live_stream`,`stream_id`,`is_vip`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveStreamUserEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatarUrl());
        }
        stmt.bindLong(4, (long) value.getGenderValue());
        final int _tmp;
        _tmp = value.getFollowed() ? 1 : 0;
        stmt.bindLong(5, (long) _tmp);
        stmt.bindLong(6, value.getDiamonds());
        stmt.bindLong(7, value.getCoins());
        // Nullable Booleans use three states: null is stored as NULL, true as 1 and false as 0.
        // Non-null booleans such as followed and isOnline are always written as 1 or 0.
        final Integer _tmp_1;
        if (value.isHighRoller() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isHighRoller() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, (long) value.getVersusWins());
        final int _tmp_2;
        _tmp_2 = value.isOnline() ? 1 : 0;
        stmt.bindLong(10, (long) _tmp_2);
        if (value.getGiftIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGiftIcon());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLevel());
        }
        final Integer _tmp_3;
        if (value.isOnLiveStream() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isOnLiveStream() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        if (value.getStreamId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getStreamId());
        }
        final Integer _tmp_4;
        if (value.isVip() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isVip() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_4);
        }
      }
    };
    // leaderboard_me also uses INSERT OR REPLACE, so inserting the same user's standing again
    // overwrites the earlier row.
    this.__insertionAdapterOfLeaderBoardMe = new EntityInsertionAdapter<LeaderBoardMe>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `leaderboard_me` (`user_id`,`score`,`index`,`category`,`user_type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaderBoardMe value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getScore());
        if (value.getIndex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIndex());
        }
        final Integer _tmp;
        // toInt returns an Integer that may be null, so the category column can hold NULL. A NULL
        // category never matches the `category = ?` filters used by the reads and the delete,
        // because a comparison with NULL is not true in SQL.
        _tmp = __leaderBoardConverter.toInt(value.getCategory());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindLong(5, __leaderBoardConverter.toUserTypeInt(value.getUserType()));
      }
    };
    // INSERT OR IGNORE, unlike the other two inserts: a category row that conflicts with an
    // existing one is skipped and the existing row is kept unchanged.
    this.__insertionAdapterOfLeaderBoardCategoryEntity = new EntityInsertionAdapter<LeaderBoardCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `leader_board_category` (`user_id`,`score`,`index`,`category`,`user_type`,`chat_button`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaderBoardCategoryEntity value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getScore());
        if (value.getIndex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIndex());
        }
        final Integer _tmp;
        _tmp = __leaderBoardConverter.toInt(value.getCategory());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindLong(5, __leaderBoardConverter.toUserTypeInt(value.getUserType()));
        final int _tmp_1;
        _tmp_1 = value.getChatButton() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    // UPDATE OR REPLACE: if the new values collide with another row's unique key, SQLite deletes
    // that other row instead of failing. The 16th placeholder is the WHERE key.
    this.__updateAdapterOfLiveStreamUserEntity = new EntityDeletionOrUpdateAdapter<LiveStreamUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `live_stream_user` SET `id` = ?,`name` = ?,`avatar_url` = ?,`gender_value` = ?,`followed` = ?,`diamonds` = ?,`coins` = ?,`is_high_roller` = ?,`versus_wins` = ?,`is_online` = ?,`gift_icon_url` = ?,`level` = ?,`is_live_stream` = ?,`stream_id` = ?,`is_vip` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveStreamUserEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatarUrl());
        }
        stmt.bindLong(4, (long) value.getGenderValue());
        final int _tmp;
        _tmp = value.getFollowed() ? 1 : 0;
        stmt.bindLong(5, (long) _tmp);
        stmt.bindLong(6, value.getDiamonds());
        stmt.bindLong(7, value.getCoins());
        final Integer _tmp_1;
        if (value.isHighRoller() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isHighRoller() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, (long) value.getVersusWins());
        final int _tmp_2;
        _tmp_2 = value.isOnline() ? 1 : 0;
        stmt.bindLong(10, (long) _tmp_2);
        if (value.getGiftIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGiftIcon());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLevel());
        }
        final Integer _tmp_3;
        if (value.isOnLiveStream() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isOnLiveStream() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        if (value.getStreamId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getStreamId());
        }
        final Integer _tmp_4;
        if (value.isVip() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isVip() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_4);
        }
        // The WHERE key is the entity's own id. The row it matches is therefore the one whose id
        // equals the id written in SET, and the update cannot move a row to a different id.
        stmt.bindLong(16, value.getId());
      }
    };
    // Rows are matched on the three columns user_id, category and user_type. An entity whose three
    // values match no stored row updates nothing and is not inserted.
    this.__updateAdapterOfLeaderBoardCategoryEntity = new EntityDeletionOrUpdateAdapter<LeaderBoardCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `leader_board_category` SET `user_id` = ?,`score` = ?,`index` = ?,`category` = ?,`user_type` = ?,`chat_button` = ? WHERE `user_id` = ? AND `category` = ? AND `user_type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaderBoardCategoryEntity value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getScore());
        if (value.getIndex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIndex());
        }
        final Integer _tmp;
        _tmp = __leaderBoardConverter.toInt(value.getCategory());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindLong(5, __leaderBoardConverter.toUserTypeInt(value.getUserType()));
        final int _tmp_1;
        _tmp_1 = value.getChatButton() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Placeholders 7 to 9 repeat the key taken from the same entity. The SET list therefore
        // rewrites the key columns with the values they already hold.
        stmt.bindLong(7, value.getUserId());
        final Integer _tmp_2;
        _tmp_2 = __leaderBoardConverter.toInt(value.getCategory());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        stmt.bindLong(9, __leaderBoardConverter.toUserTypeInt(value.getUserType()));
      }
    };
    // A SharedSQLiteStatement keeps one compiled statement for reuse. Each use must be bracketed
    // by acquire and release, as clearLeaderBoardCategory does.
    this.__preparedStmtOfClearLeaderBoardCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM leader_board_category WHERE category = ? AND user_type = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<? extends LiveStreamUserEntity> _arglist,
      final Continuation<? super List<Long>> _continuation) {
    // The second argument, true, asks Room to run this callable as a transaction. The explicit
    // begin, mark successful and end then make sure an exception from any row rolls back the whole
    // list.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // The ids come back in the same order as the input list, one for each entity.
          final List<Long> _result = __insertionAdapterOfLiveStreamUserEntity.insertAndReturnIdsList(_arglist);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  // Synchronous lookup: it blocks the calling thread and returns null when no row has this id.
  // Only the first row of the cursor is read.
  @Override
  public LiveStreamUserEntity getUser(final long streamerId) {
    final String _sql = "SELECT * FROM live_stream_user WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamerId);
    // Throws if it is called from a coroutine context inherited from a suspending transaction,
    // where a blocking query could deadlock or run outside that transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfGenderValue = CursorUtil.getColumnIndexOrThrow(_cursor, "gender_value");
      final int _cursorIndexOfFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "followed");
      final int _cursorIndexOfDiamonds = CursorUtil.getColumnIndexOrThrow(_cursor, "diamonds");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
      final int _cursorIndexOfIsHighRoller = CursorUtil.getColumnIndexOrThrow(_cursor, "is_high_roller");
      final int _cursorIndexOfVersusWins = CursorUtil.getColumnIndexOrThrow(_cursor, "versus_wins");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
      final int _cursorIndexOfGiftIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_icon_url");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfIsOnLiveStream = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live_stream");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vip");
      final LiveStreamUserEntity _result;
      // moveToFirst is false on an empty result, and the method then returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        final int _tmpGenderValue;
        _tmpGenderValue = _cursor.getInt(_cursorIndexOfGenderValue);
        final boolean _tmpFollowed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFollowed);
        _tmpFollowed = _tmp != 0;
        final long _tmpDiamonds;
        _tmpDiamonds = _cursor.getLong(_cursorIndexOfDiamonds);
        final long _tmpCoins;
        _tmpCoins = _cursor.getLong(_cursorIndexOfCoins);
        final Boolean _tmpIsHighRoller;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsHighRoller)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsHighRoller);
        }
        if (_tmp_1 == null) {
          _tmpIsHighRoller = null;
        } else {
          _tmpIsHighRoller = _tmp_1 != 0;
        }
        final int _tmpVersusWins;
        _tmpVersusWins = _cursor.getInt(_cursorIndexOfVersusWins);
        final boolean _tmpIsOnline;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnline);
        _tmpIsOnline = _tmp_2 != 0;
        final String _tmpGiftIcon;
        if (_cursor.isNull(_cursorIndexOfGiftIcon)) {
          _tmpGiftIcon = null;
        } else {
          _tmpGiftIcon = _cursor.getString(_cursorIndexOfGiftIcon);
        }
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Boolean _tmpIsOnLiveStream;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsOnLiveStream)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsOnLiveStream);
        }
        if (_tmp_3 == null) {
          _tmpIsOnLiveStream = null;
        } else {
          _tmpIsOnLiveStream = _tmp_3 != 0;
        }
        final Long _tmpStreamId;
        if (_cursor.isNull(_cursorIndexOfStreamId)) {
          _tmpStreamId = null;
        } else {
          _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        }
        final Boolean _tmpIsVip;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsVip)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsVip);
        }
        if (_tmp_4 == null) {
          _tmpIsVip = null;
        } else {
          _tmpIsVip = _tmp_4 != 0;
        }
        _result = new LiveStreamUserEntity(_tmpId,_tmpName,_tmpAvatarUrl,_tmpGenderValue,_tmpFollowed,_tmpDiamonds,_tmpCoins,_tmpIsHighRoller,_tmpVersusWins,_tmpIsOnline,_tmpGiftIcon,_tmpLevel,_tmpIsOnLiveStream,_tmpStreamId,_tmpIsVip);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The returned Flow runs the query once for each collector, and again whenever live_stream_user
  // or leader_board_category is written. Each emission lists the rows for one category and user
  // type, highest score first, each paired with its user.
  @Override
  public Flow<List<LiveStreamUserWithCategory>> fetchLeaderBoardByCategory(
      final Category category, final UserType userType) {
    final String _sql = "SELECT * FROM leader_board_category lbc WHERE lbc.category = ? AND lbc.user_type = ? ORDER BY lbc.score DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = __leaderBoardConverter.toInt(category);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, __leaderBoardConverter.toUserTypeInt(userType));
    // These two names are the tables Room watches for invalidation. The user table is included
    // because a change to a user's profile alters the paired objects even when no category row
    // changes.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"live_stream_user",
        "leader_board_category"}, new Callable<List<LiveStreamUserWithCategory>>() {
      @Override
      public List<LiveStreamUserWithCategory> call() throws Exception {
        // The category query and the user lookup that follows run in one transaction, so both read
        // the same snapshot and a write cannot land between them.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
            final int _cursorIndexOfChatButton = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_button");
            // The keys are the user_ids of this result and every value starts as null. The
            // relation fetch then fills in a value for each id that exists in live_stream_user.
            // Since a LongSparseArray holds each key once, a user id that appears on several rows
            // is looked up once.
            final LongSparseArray<LiveStreamUserEntity> _collectionRoom = new LongSparseArray<LiveStreamUserEntity>(10);
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfUserId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfUserId);
                _collectionRoom.put(_tmpKey, null);
              }
            }
            // The first loop left the cursor past the last row. Resetting to -1 lets the second
            // loop's moveToNext start again at the first row; without it the result would be
            // empty.
            _cursor.moveToPosition(-1);
            // After this call, any id with no matching user row still maps to null.
            __fetchRelationshipliveStreamUserAscomPeltazaAppLeaderboardDataDbEntityLiveStreamUserEntity(_collectionRoom);
            final List<LiveStreamUserWithCategory> _result = new ArrayList<LiveStreamUserWithCategory>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final LeaderBoardCategoryEntity _tmpLeaderBoardCategoryEntity;
              // The category entity is null only when all six columns are NULL. A row with any
              // non-null column is always turned into an entity.
              if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfIndex) && _cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfUserType) && _cursor.isNull(_cursorIndexOfChatButton))) {
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                final long _tmpScore;
                _tmpScore = _cursor.getLong(_cursorIndexOfScore);
                final Long _tmpIndex;
                if (_cursor.isNull(_cursorIndexOfIndex)) {
                  _tmpIndex = null;
                } else {
                  _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
                }
                final Category _tmpCategory;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getInt(_cursorIndexOfCategory);
                }
                _tmpCategory = __leaderBoardConverter.toCategory(_tmp_1);
                final UserType _tmpUserType;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUserType);
                _tmpUserType = __leaderBoardConverter.toUserType(_tmp_2);
                final boolean _tmpChatButton;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfChatButton);
                _tmpChatButton = _tmp_3 != 0;
                _tmpLeaderBoardCategoryEntity = new LeaderBoardCategoryEntity(_tmpUserId,_tmpScore,_tmpIndex,_tmpCategory,_tmpUserType,_tmpChatButton);
              } else {
                _tmpLeaderBoardCategoryEntity = null;
              }
              final LiveStreamUserEntity _tmpLiveStreamUserEntity;
              // Worked case: rows with user_id 7, 7 and 12 give the keys {7, 12}. If
              // live_stream_user has no id 12, the third item is paired with a null user while its
              // category entity is still built.
              if (!_cursor.isNull(_cursorIndexOfUserId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfUserId);
                _tmpLiveStreamUserEntity = _collectionRoom.get(_tmpKey_1);
              } else {
                _tmpLiveStreamUserEntity = null;
              }
              // Items are added in cursor order, so the descending score order of the SQL is kept.
              _result.add(new LiveStreamUserWithCategory(_tmpLiveStreamUserEntity,_tmpLeaderBoardCategoryEntity));
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up the current user's standing for one user type and category, and resumes with null
  // when no row matches.
  @Override
  public Object fetchLeaderboardMe(final long ownerId, final UserType userType, final Category category,
      final Continuation<? super LeaderBoardMe> _continuation) {
    final String _sql = "SELECT * FROM leaderboard_me WHERE user_id=? AND user_type =? AND category = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __leaderBoardConverter.toUserTypeInt(userType));
    _argIndex = 3;
    final Integer _tmp;
    _tmp = __leaderBoardConverter.toInt(category);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // Passing false means no transaction wraps this single read. The CancellationSignal lets Room
    // abort the query if the calling coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LeaderBoardMe>() {
      @Override
      public LeaderBoardMe call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final LeaderBoardMe _result;
          if (_cursor.moveToFirst()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpScore;
            _tmpScore = _cursor.getLong(_cursorIndexOfScore);
            final Long _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
            }
            final Category _tmpCategory;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCategory);
            }
            _tmpCategory = __leaderBoardConverter.toCategory(_tmp_1);
            final UserType _tmpUserType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUserType);
            _tmpUserType = __leaderBoardConverter.toUserType(_tmp_2);
            _result = new LeaderBoardMe(_tmpUserId,_tmpScore,_tmpIndex,_tmpCategory,_tmpUserType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves a single run, so it is released as soon as the cursor is closed.
          _statement.release();
        }
      }
    }, _continuation);
  }

  // Writes through the leaderboard_me adapter, so an existing row with the same key is replaced.
  @Override
  public Object insertMe(final LeaderBoardMe me,
      final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLeaderBoardMe.insert(me);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  // Deletes every leader_board_category row for one category and user type, and leaves other pairs
  // alone. A null category from the converter deletes nothing.
  @Override
  public Object clearLeaderBoardCategory(final Category category, final UserType userType,
      final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. Arguments are bound before the
        // transaction starts, and the finally block must return the statement with release so the
        // next call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearLeaderBoardCategory.acquire();
        int _argIndex = 1;
        final Integer _tmp;
        _tmp = __leaderBoardConverter.toInt(category);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, __leaderBoardConverter.toUserTypeInt(userType));
        // The transaction is nested inside the one requested by execute's true flag. Only the
        // outer end commits.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearLeaderBoardCategory.release(_stmt);
        }
      }
    }, _continuation);
  }

  // Each entity is matched by user_id, category and user_type. Items with no matching stored row
  // are skipped and are not inserted.
  @Override
  public Object updateCategories(final List<LeaderBoardCategoryEntity> items,
      final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is applied in one transaction, so a failure on any item rolls back the
          // items already updated.
          __updateAdapterOfLeaderBoardCategoryEntity.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  // Blocking counterpart of the suspend writes. It must not run on the main thread, and like
  // getUser it is guarded against being called from a suspending transaction's context.
  @Override
  public void update(final LiveStreamUserEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveStreamUserEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row form of insertAll. It uses the same INSERT OR REPLACE statement but returns Unit
  // instead of the row id.
  @Override
  public Object insert(final LiveStreamUserEntity obj, final Continuation<? super Unit> _continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLiveStreamUserEntity.insert(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, _continuation);
  }

  // INSERT OR IGNORE of the category rows, through UpsertCategoriesCallable: -1 marks a row that
  // already existed.
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public Object insertCategories(final List<LeaderBoardCategoryEntity> list,
      final Continuation<? super List<Long>> _continuation) {
    // The raw casts let a Callable typed as List<? extends Long> pass where execute expects the
    // continuation's List<Long>. The callable runs its own transaction inside the one requested by
    // the true flag.
    return CoroutinesRoom.execute(__db, true, (Callable) new UpsertCategoriesCallable(this, list), (Continuation) _continuation);
  }

  // Runs the interface's default upsertCategories inside withTransaction, so every DAO call that
  // default makes commits or rolls back together.
  @Override
  public Object upsertCategories(final List<LeaderBoardCategoryEntity> objList,
      final Continuation<? super Unit> _continuation) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> LeaderBoardDao.DefaultImpls.upsertCategories(LeaderBoardDao_Impl.this, objList, __cont), _continuation);
  }

  // Lets callers group several suspend DAO calls into one database transaction by passing them as
  // the action.
  @Override
  public Object withTransaction(final Function1<? super Continuation<? super Unit>, ?> action,
      final Continuation<? super Unit> _continuation) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> {
      final Object _result = action.invoke(__cont);
      // Pass the suspension marker through; otherwise the block completes with Unit
      return _result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : _result;
    }, _continuation);
  }

  // Paged form of fetchLeaderBoardByCategory. LimitOffsetPagingSource adds LIMIT and OFFSET to the
  // bound query for each page and invalidates itself when either named table changes, so the pager
  // reloads.
  @Override
  public PagingSource<Integer, LiveStreamUserWithCategory> pagingSourceLeaderboard(
      final Category category, final UserType userType) {
    final String _sql = "SELECT * FROM leader_board_category lbc WHERE lbc.category = ? AND lbc.user_type = ? ORDER BY lbc.score DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = __leaderBoardConverter.toInt(category);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, __leaderBoardConverter.toUserTypeInt(userType));
    // convertRows receives the cursor of one page only. The user lookup below therefore covers
    // just that page's user ids, not the whole leaderboard.
    return new LimitOffsetPagingSource<LiveStreamUserWithCategory>(_statement, __db, "live_stream_user", "leader_board_category") {
      @Override
      protected List<LiveStreamUserWithCategory> convertRows(Cursor cursor) {
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(cursor, "score");
        final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(cursor, "index");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
        final int _cursorIndexOfChatButton = CursorUtil.getColumnIndexOrThrow(cursor, "chat_button");
        final LongSparseArray<LiveStreamUserEntity> _collectionRoom = new LongSparseArray<LiveStreamUserEntity>(10);
        while (cursor.moveToNext()) {
          if (!cursor.isNull(_cursorIndexOfUserId)) {
            final long _tmpKey;
            _tmpKey = cursor.getLong(_cursorIndexOfUserId);
            _collectionRoom.put(_tmpKey, null);
          }
        }
        cursor.moveToPosition(-1);
        __fetchRelationshipliveStreamUserAscomPeltazaAppLeaderboardDataDbEntityLiveStreamUserEntity(_collectionRoom);
        final List<LiveStreamUserWithCategory> _result = new ArrayList<LiveStreamUserWithCategory>(cursor.getCount());
        while(cursor.moveToNext()) {
          final LeaderBoardCategoryEntity _tmpLeaderBoardCategoryEntity;
          if (!(cursor.isNull(_cursorIndexOfUserId) && cursor.isNull(_cursorIndexOfScore) && cursor.isNull(_cursorIndexOfIndex) && cursor.isNull(_cursorIndexOfCategory) && cursor.isNull(_cursorIndexOfUserType) && cursor.isNull(_cursorIndexOfChatButton))) {
            final long _tmpUserId;
            _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
            final long _tmpScore;
            _tmpScore = cursor.getLong(_cursorIndexOfScore);
            final Long _tmpIndex;
            if (cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = cursor.getLong(_cursorIndexOfIndex);
            }
            final Category _tmpCategory;
            final Integer _tmp_1;
            if (cursor.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = cursor.getInt(_cursorIndexOfCategory);
            }
            _tmpCategory = __leaderBoardConverter.toCategory(_tmp_1);
            final UserType _tmpUserType;
            final int _tmp_2;
            _tmp_2 = cursor.getInt(_cursorIndexOfUserType);
            _tmpUserType = __leaderBoardConverter.toUserType(_tmp_2);
            final boolean _tmpChatButton;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfChatButton);
            _tmpChatButton = _tmp_3 != 0;
            _tmpLeaderBoardCategoryEntity = new LeaderBoardCategoryEntity(_tmpUserId,_tmpScore,_tmpIndex,_tmpCategory,_tmpUserType,_tmpChatButton);
          } else {
            _tmpLeaderBoardCategoryEntity = null;
          }
          final LiveStreamUserEntity _tmpLiveStreamUserEntity;
          if (!cursor.isNull(_cursorIndexOfUserId)) {
            final long _tmpKey_1;
            _tmpKey_1 = cursor.getLong(_cursorIndexOfUserId);
            _tmpLiveStreamUserEntity = _collectionRoom.get(_tmpKey_1);
          } else {
            _tmpLiveStreamUserEntity = null;
          }
          _result.add(new LiveStreamUserWithCategory(_tmpLiveStreamUserEntity,_tmpLeaderBoardCategoryEntity));
        }
        return _result;
      }
    };
  }

  // Same pairing as pagingSourceLeaderboard, over the same category and user type filter.
  @Override
  public PagingSource<Integer, LiveStreamUserWithCategory> pagingSourceProfile(
      final Category category, final UserType userType) {
    // This query has no ORDER BY, unlike the leaderboard query, so the SQL does not fix the order
    // of rows across pages.
    final String _sql = "SELECT * FROM leader_board_category lbc WHERE lbc.category = ? AND lbc.user_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = __leaderBoardConverter.toInt(category);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, __leaderBoardConverter.toUserTypeInt(userType));
    return new LimitOffsetPagingSource<LiveStreamUserWithCategory>(_statement, __db, "live_stream_user", "leader_board_category") {
      @Override
      protected List<LiveStreamUserWithCategory> convertRows(Cursor cursor) {
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(cursor, "score");
        final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(cursor, "index");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
        final int _cursorIndexOfChatButton = CursorUtil.getColumnIndexOrThrow(cursor, "chat_button");
        final LongSparseArray<LiveStreamUserEntity> _collectionRoom = new LongSparseArray<LiveStreamUserEntity>(10);
        while (cursor.moveToNext()) {
          if (!cursor.isNull(_cursorIndexOfUserId)) {
            final long _tmpKey;
            _tmpKey = cursor.getLong(_cursorIndexOfUserId);
            _collectionRoom.put(_tmpKey, null);
          }
        }
        // Rewinds to before the first row of the page, so the second loop walks the same rows
        // again after the users have been loaded.
        cursor.moveToPosition(-1);
        __fetchRelationshipliveStreamUserAscomPeltazaAppLeaderboardDataDbEntityLiveStreamUserEntity(_collectionRoom);
        final List<LiveStreamUserWithCategory> _result = new ArrayList<LiveStreamUserWithCategory>(cursor.getCount());
        while(cursor.moveToNext()) {
          final LeaderBoardCategoryEntity _tmpLeaderBoardCategoryEntity;
          if (!(cursor.isNull(_cursorIndexOfUserId) && cursor.isNull(_cursorIndexOfScore) && cursor.isNull(_cursorIndexOfIndex) && cursor.isNull(_cursorIndexOfCategory) && cursor.isNull(_cursorIndexOfUserType) && cursor.isNull(_cursorIndexOfChatButton))) {
            final long _tmpUserId;
            _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
            final long _tmpScore;
            _tmpScore = cursor.getLong(_cursorIndexOfScore);
            final Long _tmpIndex;
            if (cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = cursor.getLong(_cursorIndexOfIndex);
            }
            final Category _tmpCategory;
            final Integer _tmp_1;
            if (cursor.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = cursor.getInt(_cursorIndexOfCategory);
            }
            _tmpCategory = __leaderBoardConverter.toCategory(_tmp_1);
            final UserType _tmpUserType;
            final int _tmp_2;
            _tmp_2 = cursor.getInt(_cursorIndexOfUserType);
            _tmpUserType = __leaderBoardConverter.toUserType(_tmp_2);
            final boolean _tmpChatButton;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfChatButton);
            _tmpChatButton = _tmp_3 != 0;
            _tmpLeaderBoardCategoryEntity = new LeaderBoardCategoryEntity(_tmpUserId,_tmpScore,_tmpIndex,_tmpCategory,_tmpUserType,_tmpChatButton);
          } else {
            _tmpLeaderBoardCategoryEntity = null;
          }
          final LiveStreamUserEntity _tmpLiveStreamUserEntity;
          if (!cursor.isNull(_cursorIndexOfUserId)) {
            final long _tmpKey_1;
            _tmpKey_1 = cursor.getLong(_cursorIndexOfUserId);
            _tmpLiveStreamUserEntity = _collectionRoom.get(_tmpKey_1);
          } else {
            _tmpLiveStreamUserEntity = null;
          }
          _result.add(new LiveStreamUserWithCategory(_tmpLiveStreamUserEntity,_tmpLeaderBoardCategoryEntity));
        }
        return _result;
      }
    };
  }

  // Fills in the values of _map in place: each key that matches an id in live_stream_user gets the
  // loaded entity, and the other keys stay null. Callers must put every wanted key into the map,
  // with a null value, before calling.
  public final void __fetchRelationshipliveStreamUserAscomPeltazaAppLeaderboardDataDbEntityLiveStreamUserEntity(
      final LongSparseArray<LiveStreamUserEntity> _map) {
    // An empty key set would build `IN ()`, so the method returns early and runs no query.
    if (_map.isEmpty()) {
      return;
    }
    // Each key takes one bind parameter, and SQLite limits how many one statement may have. When
    // there are more keys than the limit, the keys are split into full chunks that each go through
    // the single-query path below.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Too many keys for one query: fetch them in chunks and merge the results back
      LongSparseArray<LiveStreamUserEntity> _tmpInnerMap = new LongSparseArray<LiveStreamUserEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // Worked case with a limit of 999 and 2,500 keys: chunks of 999 keys are fetched when the
        // counter reaches 999, at keys 999 and 1,998, and the counter then resets.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipliveStreamUserAscomPeltazaAppLeaderboardDataDbEntityLiveStreamUserEntity(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<LiveStreamUserEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The last chunk is partial, 502 keys in the example above, and is fetched here after the
      // loop. putAll only overwrites keys that were already in _map, so no new keys are added.
      if (_tmpIndex > 0) {
        __fetchRelationshipliveStreamUserAscomPeltazaAppLeaderboardDataDbEntityLiveStreamUserEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`avatar_url`,`gender_value`,`followed`,`diamonds`,`coins`,`is_high_roller`,`versus_wins`,`is_online`,`gift_icon_url`,`level`,`is_live_stream`,`stream_id`,`is_vip` FROM `live_stream_user` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // Writes one placeholder for each key; three keys give `IN (?,?,?)`, and each key is then
    // bound in map order from index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _itemKeyIndex means that we have to extract `id` from _item
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // Without an id column the rows cannot be matched to keys, so every value is left null.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions are valid because the SELECT above lists the columns explicitly in this
      // order. Changing that list requires changing these indexes to match.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfAvatarUrl = 2;
      final int _cursorIndexOfGenderValue = 3;
      final int _cursorIndexOfFollowed = 4;
      final int _cursorIndexOfDiamonds = 5;
      final int _cursorIndexOfCoins = 6;
      final int _cursorIndexOfIsHighRoller = 7;
      final int _cursorIndexOfVersusWins = 8;
      final int _cursorIndexOfIsOnline = 9;
      final int _cursorIndexOfGiftIcon = 10;
      final int _cursorIndexOfLevel = 11;
      final int _cursorIndexOfIsOnLiveStream = 12;
      final int _cursorIndexOfStreamId = 13;
      final int _cursorIndexOfIsVip = 14;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Keeps only rows whose id was asked for, which guards the map against growing with keys
          // the caller did not request.
          if (_map.containsKey(_tmpKey)) {
            final LiveStreamUserEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final int _tmpGenderValue;
            _tmpGenderValue = _cursor.getInt(_cursorIndexOfGenderValue);
            final boolean _tmpFollowed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFollowed);
            _tmpFollowed = _tmp != 0;
            final long _tmpDiamonds;
            _tmpDiamonds = _cursor.getLong(_cursorIndexOfDiamonds);
            final long _tmpCoins;
            _tmpCoins = _cursor.getLong(_cursorIndexOfCoins);
            final Boolean _tmpIsHighRoller;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsHighRoller)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsHighRoller);
            }
            if (_tmp_1 == null) {
              _tmpIsHighRoller = null;
            } else {
              _tmpIsHighRoller = _tmp_1 != 0;
            }
            final int _tmpVersusWins;
            _tmpVersusWins = _cursor.getInt(_cursorIndexOfVersusWins);
            final boolean _tmpIsOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnline);
            _tmpIsOnline = _tmp_2 != 0;
            final String _tmpGiftIcon;
            if (_cursor.isNull(_cursorIndexOfGiftIcon)) {
              _tmpGiftIcon = null;
            } else {
              _tmpGiftIcon = _cursor.getString(_cursorIndexOfGiftIcon);
            }
            final Integer _tmpLevel;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Boolean _tmpIsOnLiveStream;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsOnLiveStream)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsOnLiveStream);
            }
            if (_tmp_3 == null) {
              _tmpIsOnLiveStream = null;
            } else {
              _tmpIsOnLiveStream = _tmp_3 != 0;
            }
            final Long _tmpStreamId;
            if (_cursor.isNull(_cursorIndexOfStreamId)) {
              _tmpStreamId = null;
            } else {
              _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
            }
            final Boolean _tmpIsVip;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIsVip)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsVip);
            }
            if (_tmp_4 == null) {
              _tmpIsVip = null;
            } else {
              _tmpIsVip = _tmp_4 != 0;
            }
            _item_1 = new LiveStreamUserEntity(_tmpId,_tmpName,_tmpAvatarUrl,_tmpGenderValue,_tmpFollowed,_tmpDiamonds,_tmpCoins,_tmpIsHighRoller,_tmpVersusWins,_tmpIsOnline,_tmpGiftIcon,_tmpLevel,_tmpIsOnLiveStream,_tmpStreamId,_tmpIsVip);
            // Replaces the null placeholder for this key. If the id occurs more than once in the
            // result, the last row read wins.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
