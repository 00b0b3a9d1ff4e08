/*
 * Builds the SQLite layer behind ExperienceDatabase. createOpenHelper attaches a RoomOpenHelper
 * delegate to the platform open helper, and that delegate creates, drops, opens and checks the
 * three tables at schema version 13. Room calls the delegate's hooks as the file is created,
 * upgraded or opened, and onOpen stores the live database and starts invalidation tracking.
 * createInvalidationTracker names the same three tables, so queries that observe them are told of
 * writes. The DAO is built once on first use and then shared, and clearAllTables empties all three
 * tables in one transaction and then compacts the file.
 */
package com.peltaza.app.experience.data.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Room's implementation of [ExperienceDatabase], kept by hand as the other databases' _Impl classes
 * are (no Room processor runs in this build). Tables: `experience` (Experience; its
 * experienceUserId, own and online are the userId, isOwn and isOnline columns the DAO's queries
 * name), `SimpleUser`, and `experience_users` (ExperienceMemberInfo rows: MemberInfo's memberType
 * is the experienceId column the DAO filters on, MyExperienceMemberInfo's status the status
 * column; acceptedTs, requestedTs, isOnline and path are named by the DAO's queries and written by
 * no entity, so they stay null).
 */
public final class ExperienceDatabase_Impl extends ExperienceDatabase {
  /**
   * Volatile so that a DAO written under the lock in experienceDao is seen fully built by threads
   * that read it without the lock.
   */
  public volatile ExperienceDao _experienceDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 13 is the schema version. The first hash is the one createAllTables stores in
    // room_master_table, and Room compares the stored value with it, or with the second, legacy
    // hash, on later opens to decide whether the file's schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column here is NOT NULL except description, count and moderation. onValidateSchema
        // expects exactly the same nullability, so changing one side without the other makes
        // validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `experience` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `coverUrl` TEXT NOT NULL, `userId` INTEGER NOT NULL, `count` INTEGER, `moderation` INTEGER, `isOwn` INTEGER NOT NULL, `createTs` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SimpleUser` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `gender` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only id, memberId and ts are NOT NULL, which matches the three non-null values every
        // ExperienceMemberInfo has. The other six columns accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `experience_users` (`id` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `experienceId` TEXT, `status` INTEGER, `acceptedTs` INTEGER, `requestedTs` INTEGER, `isOnline` INTEGER, `path` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps the master table at one row, however often the
        // tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2b48f18cdff0112fd1611a1edbb0181')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The master table is not dropped here, so the INSERT OR REPLACE in createAllTables
        // overwrites its row when the schema is rebuilt.
        _db.execSQL("DROP TABLE IF EXISTS `experience`");
        _db.execSQL("DROP TABLE IF EXISTS `SimpleUser`");
        _db.execSQL("DROP TABLE IF EXISTS `experience_users`");
        // Registered callbacks are only checked for null in this loop. A null entry throws
        // NullPointerException, and no callback is invoked.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before tracker setup and the user callbacks, so the database is in place when
        // they run.
        mDatabase = _db;
        // Without this step, queries observing the tables listed in createInvalidationTracker
        // would not refresh after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Called before migrations run. This schema declares no FTS tables, as the empty shadow
        // table map in createInvalidationTracker also shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes a name, a type affinity, a NOT NULL flag, a primary key position (1
        // for id, 0 otherwise) and no default. TableInfo.read builds the same shape from the file,
        // and equals compares the two.
        final HashMap<String, TableInfo.Column> _columnsExperience = new HashMap<String, TableInfo.Column>(10);
        _columnsExperience.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("moderation", new TableInfo.Column("moderation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("isOwn", new TableInfo.Column("isOwn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("createTs", new TableInfo.Column("createTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExperience = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExperience = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExperience = new TableInfo("experience", _columnsExperience, _foreignKeysExperience, _indicesExperience);
        final TableInfo _existingExperience = TableInfo.read(_db, "experience");
        // For example, a file whose experience table lacks isOnline fails here, and the result
        // names the table and entity and prints both schemas. Tables after the first mismatch are
        // not checked.
        if (!_infoExperience.equals(_existingExperience)) {
          return new RoomOpenHelper.ValidationResult(false, "experience(com.peltaza.app.experience.entity.Experience).\n"
                  + " Expected:\n" + _infoExperience + "\n"
                  + " Found:\n" + _existingExperience);
        }
        final HashMap<String, TableInfo.Column> _columnsSimpleUser = new HashMap<String, TableInfo.Column>(5);
        _columnsSimpleUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleUser.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleUser.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleUser.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSimpleUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSimpleUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSimpleUser = new TableInfo("SimpleUser", _columnsSimpleUser, _foreignKeysSimpleUser, _indicesSimpleUser);
        final TableInfo _existingSimpleUser = TableInfo.read(_db, "SimpleUser");
        if (!_infoSimpleUser.equals(_existingSimpleUser)) {
          return new RoomOpenHelper.ValidationResult(false, "SimpleUser(com.peltaza.app.common.data.model.SimpleUser).\n"
                  + " Expected:\n" + _infoSimpleUser + "\n"
                  + " Found:\n" + _existingSimpleUser);
        }
        final HashMap<String, TableInfo.Column> _columnsExperienceUsers = new HashMap<String, TableInfo.Column>(9);
        _columnsExperienceUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("experienceId", new TableInfo.Column("experienceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("acceptedTs", new TableInfo.Column("acceptedTs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("requestedTs", new TableInfo.Column("requestedTs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperienceUsers.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExperienceUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExperienceUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExperienceUsers = new TableInfo("experience_users", _columnsExperienceUsers, _foreignKeysExperienceUsers, _indicesExperienceUsers);
        final TableInfo _existingExperienceUsers = TableInfo.read(_db, "experience_users");
        if (!_infoExperienceUsers.equals(_existingExperienceUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "experience_users(com.peltaza.app.experience.entity.ExperienceMemberInfo).\n"
                  + " Expected:\n" + _infoExperienceUsers + "\n"
                  + " Found:\n" + _existingExperienceUsers);
        }
        // Reached only when all three tables match exactly. Other tables in the file are never
        // read, so they are not checked.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c2b48f18cdff0112fd1611a1edbb0181", "cb3b56230969e7a2345724d906d71070");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Checked before any helper is built, so a configuration without a context fails here with
    // IllegalArgumentException.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the actual helper, and the RoomOpenHelper callback
    // attached above receives its create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because the schema has no FTS tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "experience","SimpleUser","experience_users");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, the checkpoint and VACUUM below all block.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all. The tables have no foreign keys, so the
      // order of the deletes does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `experience`");
      _db.execSQL("DELETE FROM `SimpleUser`");
      _db.execSQL("DELETE FROM `experience_users`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file,
      // and VACUUM then shrinks it. SQLite cannot run VACUUM inside a transaction, so it is
      // skipped when the caller still has one open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ExperienceDao experienceDao() {
    // Double-checked locking. The unlocked read serves every call after the first, and the second
    // check under the lock stops two threads from each building a DAO.
    if (_experienceDao != null) {
      return _experienceDao;
    } else {
      synchronized(this) {
        if(_experienceDao == null) {
          _experienceDao = new ExperienceDao_Impl(this);
        }
        return _experienceDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so no auto-migration specs are required either.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // ExperienceDao needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(ExperienceDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
