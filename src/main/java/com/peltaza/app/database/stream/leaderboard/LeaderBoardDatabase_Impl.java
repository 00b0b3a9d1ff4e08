/*
 * Room-backed database holding three leaderboard tables at schema version 6. createOpenHelper
 * gives a RoomOpenHelper delegate to the configured SQLite helper factory, and that delegate
 * creates, drops, opens and validates the schema. createInvalidationTracker registers the same
 * three tables so observers learn of changes. clearAllTables empties them in one transaction and
 * then compacts the file, and leaderboardDao lazily builds one DAO bound to this database. Table
 * definitions appear in the CREATE statements, in the expected TableInfo and in the tracker's
 * table list, and these must agree.
 */
package com.peltaza.app.database.stream.leaderboard;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao;
import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LeaderBoardDatabase_Impl extends LeaderBoardDatabase {
  /**
   * Cached DAO; volatile so the unsynchronized null check in leaderboardDao sees a fully published
   * instance written by another thread.
   */
  public volatile LeaderBoardDao _leaderBoardDao;

  /**
   * The returned helper opens the file lazily, and the delegate callbacks below run at that point.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version: an existing file at another version goes through migrations, or
    // through dropAllTables then createAllTables when destructive fallback is allowed. The two
    // hash strings after the delegate are the identity and legacy hashes compared with the one
    // stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here must equal the notNull flags in onValidateSchema; for example
        // is_high_roller is nullable in both, while followed is NOT NULL in both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `live_stream_user` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `avatar_url` TEXT NOT NULL, `gender_value` INTEGER NOT NULL, `followed` INTEGER NOT NULL, `diamonds` INTEGER NOT NULL, `coins` INTEGER NOT NULL, `is_high_roller` INTEGER, `versus_wins` INTEGER NOT NULL, `is_online` INTEGER NOT NULL, `gift_icon_url` TEXT, `level` INTEGER, `is_live_stream` INTEGER, `stream_id` INTEGER, `is_vip` INTEGER, PRIMARY KEY(`id`))");
        // Composite primary key: at most one row per user, category and user type, so the same
        // triple cannot appear twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `leader_board_category` (`user_id` INTEGER NOT NULL, `score` INTEGER NOT NULL, `index` INTEGER, `category` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, `chat_button` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `category`, `user_type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `leaderboard_me` (`user_id` INTEGER NOT NULL, `score` INTEGER NOT NULL, `index` INTEGER, `category` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `category`, `user_type`))");
        // Stores the schema identity hash under a fixed row id; later opens read it back and
        // reject a file whose stored hash matches neither the identity hash nor the legacy hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f34ce8841d2ff55032cce88826e5eb6f')");
      }

      // Used for destructive migration; removes the three data tables, leaves room_master_table
      // for createAllTables to overwrite, and notifies each registered callback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `live_stream_user`");
        _db.execSQL("DROP TABLE IF EXISTS `leader_board_category`");
        _db.execSQL("DROP TABLE IF EXISTS `leaderboard_me`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set up before the registered callbacks run, so
      // a callback that queries or observes tables finds them ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes Room's full-text-search sync triggers before any migration runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table's expected layout with what TableInfo.read finds in the file and stops
      // at the first mismatch, returning false with both layouts in the message, which fails the
      // open. Each Column takes name, type affinity, notNull and primary-key position, where 0
      // means not part of the key.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLiveStreamUser = new HashMap<String, TableInfo.Column>(15);
        _columnsLiveStreamUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("gender_value", new TableInfo.Column("gender_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("followed", new TableInfo.Column("followed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("diamonds", new TableInfo.Column("diamonds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("coins", new TableInfo.Column("coins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("is_high_roller", new TableInfo.Column("is_high_roller", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("versus_wins", new TableInfo.Column("versus_wins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("is_online", new TableInfo.Column("is_online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("gift_icon_url", new TableInfo.Column("gift_icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("is_live_stream", new TableInfo.Column("is_live_stream", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveStreamUser.put("is_vip", new TableInfo.Column("is_vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveStreamUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveStreamUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveStreamUser = new TableInfo("live_stream_user", _columnsLiveStreamUser, _foreignKeysLiveStreamUser, _indicesLiveStreamUser);
        final TableInfo _existingLiveStreamUser = TableInfo.read(_db, "live_stream_user");
        if (! _infoLiveStreamUser.equals(_existingLiveStreamUser)) {
          return new RoomOpenHelper.ValidationResult(false, "live_stream_user(com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserEntity).\n"
                  + " Expected:\n" + _infoLiveStreamUser + "\n"
                  + " Found:\n" + _existingLiveStreamUser);
        }
        final HashMap<String, TableInfo.Column> _columnsLeaderBoardCategory = new HashMap<String, TableInfo.Column>(6);
        // Positions 1, 2 and 3 for user_id, category and user_type reproduce PRIMARY KEY(user_id,
        // category, user_type); reordering them would fail validation against the CREATE
        // statement.
        _columnsLeaderBoardCategory.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderBoardCategory.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderBoardCategory.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderBoardCategory.put("category", new TableInfo.Column("category", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderBoardCategory.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderBoardCategory.put("chat_button", new TableInfo.Column("chat_button", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaderBoardCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeaderBoardCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaderBoardCategory = new TableInfo("leader_board_category", _columnsLeaderBoardCategory, _foreignKeysLeaderBoardCategory, _indicesLeaderBoardCategory);
        final TableInfo _existingLeaderBoardCategory = TableInfo.read(_db, "leader_board_category");
        if (! _infoLeaderBoardCategory.equals(_existingLeaderBoardCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "leader_board_category(com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity).\n"
                  + " Expected:\n" + _infoLeaderBoardCategory + "\n"
                  + " Found:\n" + _existingLeaderBoardCategory);
        }
        // Same columns as leader_board_category minus chat_button, hence a capacity of 5.
        final HashMap<String, TableInfo.Column> _columnsLeaderboardMe = new HashMap<String, TableInfo.Column>(5);
        _columnsLeaderboardMe.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderboardMe.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderboardMe.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderboardMe.put("category", new TableInfo.Column("category", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaderboardMe.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaderboardMe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeaderboardMe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaderboardMe = new TableInfo("leaderboard_me", _columnsLeaderboardMe, _foreignKeysLeaderboardMe, _indicesLeaderboardMe);
        final TableInfo _existingLeaderboardMe = TableInfo.read(_db, "leaderboard_me");
        if (! _infoLeaderboardMe.equals(_existingLeaderboardMe)) {
          return new RoomOpenHelper.ValidationResult(false, "leaderboard_me(com.peltaza.app.leaderboard.data.db.entity.LeaderBoardMe).\n"
                  + " Expected:\n" + _infoLeaderboardMe + "\n"
                  + " Found:\n" + _existingLeaderboardMe);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f34ce8841d2ff55032cce88826e5eb6f", "17e64d2e9f986939f90ba5b29ef233ae");
    // Uses the file name from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * There are no shadow tables or views, so only the three named tables are watched, and a write
   * to any of them notifies the observers of that table.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "live_stream_user","leader_board_category","leaderboard_me");
  }

  /**
   * assertNotMainThread throws when this is called on the main thread, because the deletes and the
   * VACUUM block.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The three deletes share one transaction, so either all three tables are emptied or none are.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `live_stream_user`");
      _db.execSQL("DELETE FROM `leader_board_category`");
      _db.execSQL("DELETE FROM `leaderboard_me`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction always ends here, even when a delete throws, and it rolls back unless
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // Forces a full WAL checkpoint so that changes are in the main file before VACUUM rewrites
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when this call is nested in
      // an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No automatic migrations are defined; Arrays.asList() yields an empty list.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Declares that the DAO needs no type converters.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LeaderBoardDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Double-checked locking: the fast path skips the lock once the DAO exists, and the second null
   * check inside the lock stops two threads from each building one.
   */
  @Override
  public LeaderBoardDao leaderboardDao() {
    if (_leaderBoardDao != null) {
      return _leaderBoardDao;
    } else {
      synchronized(this) {
        if(_leaderBoardDao == null) {
          _leaderBoardDao = new LeaderBoardDao_Impl(this);
        }
        return _leaderBoardDao;
      }
    }
  }
}
