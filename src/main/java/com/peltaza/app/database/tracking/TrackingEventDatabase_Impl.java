/*
 * Builds the SQLite open helper whose delegate creates, drops, validates and opens the schema, and
 * passes it to the configured helper factory. The invalidation tracker watches track_event, so
 * writes through the DAO reach observers. Room calls createOpenHelper when the database is
 * initialized, and onOpen must record the connection and start the tracker before user callbacks
 * run. clearAllTables empties the table and compacts the file, and trackingEventDao hands out one
 * lazily built DAO.
 */
package com.peltaza.app.database.tracking;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.peltaza.app.common.tracking.data.TrackingEventDao;
import com.peltaza.app.common.tracking.data.TrackingEventDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with the one track_event table at schema version 1, written in the form of the
 * other checked-in _Impl classes (the build runs no annotation processor). Its table and columns
 * are the ones TrackingEventDao_Impl reads and writes.
 */
public final class TrackingEventDatabase_Impl extends TrackingEventDatabase {
  /**
   * Volatile so the unlocked read in trackingEventDao sees a fully built DAO.
   */
  public volatile TrackingEventDao _trackingEventDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version; RoomOpenHelper compares it with the version stored in the
    // file to decide between create, migrate, or drop and recreate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Types, nullability and key here must match onValidateSchema exactly, or every open fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `track_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action` TEXT NOT NULL, `data` TEXT, `sender_id` INTEGER, `ctx` TEXT, `mts` INTEGER NOT NULL, `important` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to RoomOpenHelper below; a
        // different stored hash makes Room treat the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0889ea752af8402c2d0052bdaaf478e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; registered callbacks are told after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `track_event`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to callbacks once createAllTables has built a fresh database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored before the tracker is initialized on it, and callbacks run
        // last so they get a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text sync triggers before migrating.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to rebuild after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns as (name, type, notNull, primary-key position, default, origin): id is
        // key position 1, and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsTrackEvent = new HashMap<String, TableInfo.Column>(7);
        _columnsTrackEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackEvent.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackEvent.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackEvent.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackEvent.put("ctx", new TableInfo.Column("ctx", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackEvent.put("mts", new TableInfo.Column("mts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackEvent.put("important", new TableInfo.Column("important", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackEvent = new TableInfo("track_event", _columnsTrackEvent, _foreignKeysTrackEvent, _indicesTrackEvent);
        // Reads the live table's columns, foreign keys and indices; all three take part in the
        // comparison.
        final TableInfo _existingTrackEvent = TableInfo.read(_db, "track_event");
        if (! _infoTrackEvent.equals(_existingTrackEvent)) {
          // The message puts the expected and found schemas side by side, and RoomOpenHelper fails
          // the open on a false result.
          return new RoomOpenHelper.ValidationResult(false, "track_event(com.peltaza.app.common.tracking.data.TrackEventEntity).\n"
                  + " Expected:\n" + _infoTrackEvent + "\n"
                  + " Found:\n" + _existingTrackEvent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0889ea752af8402c2d0052bdaaf478e", "a0889ea752af8402c2d0052bdaaf478e");
    // Uses the file name from the builder; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so tests or wrappers can swap the SQLite layer.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so track_event is the only table observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "track_event");
  }

  @Override
  public void clearAllTables() {
    // Room throws here if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so it commits as a whole.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `track_event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped while
      // an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // TrackingEventDao needs no type converters.
    _typeConvertersMap.put(TrackingEventDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public TrackingEventDao trackingEventDao() {
    // Double-checked: the second null test under the lock stops two threads from each building a
    // DAO.
    if (_trackingEventDao != null) {
      return _trackingEventDao;
    } else {
      synchronized(this) {
        if(_trackingEventDao == null) {
          _trackingEventDao = new TrackingEventDao_Impl(this);
        }
        return _trackingEventDao;
      }
    }
  }
}
