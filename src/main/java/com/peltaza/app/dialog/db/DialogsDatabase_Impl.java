/*
 * Backs one SQLite database of eight data tables, holding dialog rows, recommended and featured
 * profiles, users, aggregation descriptors and fast-answer pages, and hands out the six DAOs that
 * read and write them. The framework first calls createOpenHelper, whose delegate creates the
 * tables on a new database, drops them for destructive rebuilds and checks that the on-disk schema
 * equals the one the entities expect. Once the database is open, the delegate wires up change
 * tracking. createInvalidationTracker names the same eight tables so observers hear about writes,
 * and clearAllTables empties them all in one transaction. Each DAO accessor lazily builds one
 * instance per database object and caches it in a volatile field shared across threads.
 */
package com.peltaza.app.dialog.db;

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

import com.peltaza.app.dialog.db.dao.AggregationsDao;
import com.peltaza.app.dialog.db.dao.AggregationsDao_Impl;
import com.peltaza.app.dialog.db.dao.DialogsDao;
import com.peltaza.app.dialog.db.dao.DialogsDao_Impl;
import com.peltaza.app.dialog.db.dao.FeaturedProfilesDao;
import com.peltaza.app.dialog.db.dao.FeaturedProfilesDao_Impl;
import com.peltaza.app.fastanswer.data.db.dao.FastAnswerDao;
import com.peltaza.app.fastanswer.data.db.dao.FastAnswerDao_Impl;
import com.peltaza.app.randomtalk.db.dao.RecommendedProfileDialogDao;
import com.peltaza.app.randomtalk.db.dao.RecommendedProfileDialogDao_Impl;
import com.peltaza.app.recommended_profile.data.db.dao.RecommendedProfilesDao;
import com.peltaza.app.recommended_profile.data.db.dao.RecommendedProfilesDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Concrete form of the abstract DialogsDatabase. Every table name appears in createAllTables,
 * dropAllTables, onValidateSchema, the invalidation tracker list and clearAllTables, so adding or
 * renaming a table means editing all five places and keeping them in step.
 */
public final class DialogsDatabase_Impl extends DialogsDatabase {
  /**
   * Cached DialogsDao, null until dialogsDao() first runs. volatile lets the unlocked read in the
   * accessor see an instance that another thread has fully published.
   */
  public volatile DialogsDao _dialogsDao;

  /**
   * Cached RecommendedProfileDialogDao, filled on the first call to its accessor and never reset
   * here.
   */
  public volatile RecommendedProfileDialogDao _recommendedProfileDialogDao;

  /**
   * Cached AggregationsDao, filled lazily by aggregationsDao().
   */
  public volatile AggregationsDao _aggregationsDao;

  /**
   * Cached FastAnswerDao, filled lazily by fastAnswerDao().
   */
  public volatile FastAnswerDao _fastAnswerDao;

  /**
   * Cached FeaturedProfilesDao, filled lazily by featuredProfilesDao().
   */
  public volatile FeaturedProfilesDao _featuredProfilesDao;

  /**
   * Cached RecommendedProfilesDao, filled lazily by recommendedProfilesDao().
   */
  public volatile RecommendedProfilesDao _recommendedProfilesDao;

  /**
   * Builds the SupportSQLiteOpenHelper the framework uses for its connections. A RoomOpenHelper
   * callback carries all the schema logic below, and the configured factory combines it with the
   * context and database name to produce the helper. The delegate's methods touch mCallbacks and
   * mDatabase of this instance, so they act on the database object that created them.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 10 is the schema version. RoomOpenHelper compares it with the version stored in the
    // database and, when they differ, runs the configured migrations or a destructive rebuild
    // through dropAllTables and createAllTables. The first trailing string is the identity hash
    // written into room_master_table, and the second is a legacy hash also accepted when the
    // identity is checked.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Runs on a new database or after a destructive drop. Each statement uses IF NOT EXISTS, so
      // a table that is already present is left as it is rather than causing an error. The column
      // types and NOT NULL flags written here must match the TableInfo.Column entries in
      // onValidateSchema one for one, or validation reports a mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // userId is the primary key, so there is at most one dialogs row per user, and an insert
        // with an existing userId conflicts with that row. Of the 27 columns, chatRequest,
        // isBlurred, badgeEntity, isMutual, streamId and isOnLiveStream omit NOT NULL, as do name,
        // lastMessage, image and draft.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dialogs` (`userId` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `userReadTime` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, `threadType` INTEGER NOT NULL, `counts` INTEGER NOT NULL, `name` TEXT, `lastMessage` TEXT, `lastUserId` INTEGER NOT NULL, `isTyping` INTEGER NOT NULL, `isSupport` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `isVerified` INTEGER NOT NULL, `image` TEXT, `draft` TEXT, `deep` INTEGER NOT NULL, `incoming` INTEGER NOT NULL, `outgoing` INTEGER NOT NULL, `chatRequest` INTEGER, `isBlurred` INTEGER, `badgeEntity` TEXT, `isMutual` INTEGER, `streamId` INTEGER, `isOnLiveStream` INTEGER, `isProduct` INTEGER NOT NULL, `isExperience` INTEGER NOT NULL, `isRecommended` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Keyed by userId like dialogs, one row per user, but with only 9 columns. Only userId, ts
        // and userReadTime are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dialog_recommended_profile` (`userId` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `userReadTime` INTEGER NOT NULL, `image` TEXT, `name` TEXT, `lastMessage` TEXT, `draft` TEXT, `isOnLiveStream` INTEGER, `streamId` INTEGER, PRIMARY KEY(`userId`))");
        // Keyed by the text column type, which is the only NOT NULL column; every other field may
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dialogs_aggregated` (`type` TEXT NOT NULL, `title` TEXT, `description` TEXT, `screenTitle` TEXT, `screenDescription` TEXT, `coverOne` TEXT, `coverTwo` TEXT, `tooltip` TEXT, `inputPlaceholder` TEXT, `nextUrl` TEXT, PRIMARY KEY(`type`))");
        // Rows are keyed by id rather than userId, and all six url columns are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `name` TEXT, `isOnline` INTEGER NOT NULL, `isMatched` INTEGER NOT NULL, `urlT` TEXT, `urlS` TEXT, `urlM` TEXT, `urlB` TEXT, `urlO` TEXT, `urlF` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT on id makes SQLite hand out ever-increasing ids that are not reused after
        // deletes. Because userId has no uniqueness constraint, one userId may appear in several
        // rows. Every other column is NOT NULL, so inserting a null name, message, url, trackId or
        // answered value fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fast_answers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lastMessage` TEXT NOT NULL, `urlB` TEXT NOT NULL, `trackId` TEXT NOT NULL, `answered` TEXT NOT NULL)");
        // Single-column table whose primary key is the text nextUrl, so storing the same nextUrl
        // twice conflicts instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fast_answer_remote_keys` (`nextUrl` TEXT NOT NULL, PRIMARY KEY(`nextUrl`))");
        // Uses an AUTOINCREMENT id like fast_answers. userId, name, photoCount, isLiked, isOnline
        // and genderValue are NOT NULL, while the six url columns are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `featureProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT NOT NULL, `photoCount` INTEGER NOT NULL, `isLiked` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `genderValue` INTEGER NOT NULL, `urlT` TEXT, `urlS` TEXT, `urlM` TEXT, `urlB` TEXT, `urlO` TEXT, `urlF` TEXT)");
        // The column layout is identical to fast_answers, seven columns with an autoincrement id,
        // but this is a separate table with its own validation entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recommended_profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lastMessage` TEXT NOT NULL, `urlB` TEXT NOT NULL, `trackId` TEXT NOT NULL, `answered` TEXT NOT NULL)");
        // Bookkeeping table that the framework reads to compare the stored identity hash with the
        // one passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so recreating the tables
        // overwrites the hash instead of adding a row. This literal must equal the first hash
        // argument given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '465cfb54109148b4259da2d220f7c5b6')");
      }

      // Called for destructive rebuilds. It drops only the eight data tables and leaves
      // room_master_table, whose row createAllTables then replaces. IF EXISTS keeps a partial
      // schema, where some tables are missing, from making the drop fail.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `dialogs`");
        _db.execSQL("DROP TABLE IF EXISTS `dialog_recommended_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `dialogs_aggregated`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `fast_answers`");
        _db.execSQL("DROP TABLE IF EXISTS `fast_answer_remote_keys`");
        _db.execSQL("DROP TABLE IF EXISTS `featureProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `recommended_profile`");
        // Afterwards it walks the registered database callbacks and checks that no entry is null,
        // throwing NullPointerException if one is. No callback method is invoked here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      // Runs after createAllTables on a new database. Like dropAllTables, it only checks that each
      // registered callback is non-null.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      // Runs when the helper opens the database, in three steps whose order matters: publish the
      // handle in mDatabase, set up the invalidation tracker on it, then notify the callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first, so the tracker setup and the callbacks that follow find the open handle
        // already in place.
        mDatabase = _db;
        // Prepares change tracking on this connection, so that writes to the tables listed in
        // createInvalidationTracker reach observers.
        internalInitInvalidationTracker(_db);
        // Registered callbacks receive onOpen in list order, only after tracking is ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, the triggers that keep full-text-search tables in sync are dropped.
      // None of the tables created above is a full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to happen once migrations finish.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each of the eight tables and reads the actual one from
      // the database with TableInfo.read. It returns a failed result naming the first table that
      // differs, with both layouts in the message, and does not check later tables once one fails.
      // It returns success only when all eight match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 27 equals the column count. The Column arguments are name, declared type,
        // notNull, primary key position and default value. For example, userId is INTEGER with
        // notNull true and position 1 as the only key column and no default, while ts has position
        // 0 because it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDialogs = new HashMap<String, TableInfo.Column>(27);
        _columnsDialogs.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("userReadTime", new TableInfo.Column("userReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("threadType", new TableInfo.Column("threadType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("counts", new TableInfo.Column("counts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("lastUserId", new TableInfo.Column("lastUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isTyping", new TableInfo.Column("isTyping", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isSupport", new TableInfo.Column("isSupport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("draft", new TableInfo.Column("draft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("deep", new TableInfo.Column("deep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("incoming", new TableInfo.Column("incoming", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("outgoing", new TableInfo.Column("outgoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From chatRequest through isOnLiveStream every column has notNull false, matching the
        // columns created without NOT NULL.
        _columnsDialogs.put("chatRequest", new TableInfo.Column("chatRequest", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isBlurred", new TableInfo.Column("isBlurred", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("badgeEntity", new TableInfo.Column("badgeEntity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isMutual", new TableInfo.Column("isMutual", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("streamId", new TableInfo.Column("streamId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isOnLiveStream", new TableInfo.Column("isOnLiveStream", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isProduct", new TableInfo.Column("isProduct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isExperience", new TableInfo.Column("isExperience", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogs.put("isRecommended", new TableInfo.Column("isRecommended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices belong to this table, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDialogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDialogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDialogs = new TableInfo("dialogs", _columnsDialogs, _foreignKeysDialogs, _indicesDialogs);
        // Reads the live column, foreign-key and index layout of the table from the database.
        final TableInfo _existingDialogs = TableInfo.read(_db, "dialogs");
        // equals compares the table name, columns, foreign keys and indices. A table missing from
        // the database reads back with no columns and fails at this point.
        if (!_infoDialogs.equals(_existingDialogs)) {
          // The message names the table and its entity class and prints both the expected and the
          // found layout. That pair is what to compare when a migration leaves a column with the
          // wrong type or nullability.
          return new RoomOpenHelper.ValidationResult(false, "dialogs(com.peltaza.app.dialog.db.entity.DialogEntity).\n"
                  + " Expected:\n" + _infoDialogs + "\n"
                  + " Found:\n" + _existingDialogs);
        }
        // Same pattern for dialog_recommended_profile: 9 columns with userId at key position 1,
        // and only userId, ts and userReadTime are notNull.
        final HashMap<String, TableInfo.Column> _columnsDialogRecommendedProfile = new HashMap<String, TableInfo.Column>(9);
        _columnsDialogRecommendedProfile.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("userReadTime", new TableInfo.Column("userReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("draft", new TableInfo.Column("draft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("isOnLiveStream", new TableInfo.Column("isOnLiveStream", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogRecommendedProfile.put("streamId", new TableInfo.Column("streamId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDialogRecommendedProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDialogRecommendedProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDialogRecommendedProfile = new TableInfo("dialog_recommended_profile", _columnsDialogRecommendedProfile, _foreignKeysDialogRecommendedProfile, _indicesDialogRecommendedProfile);
        final TableInfo _existingDialogRecommendedProfile = TableInfo.read(_db, "dialog_recommended_profile");
        if (!_infoDialogRecommendedProfile.equals(_existingDialogRecommendedProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "dialog_recommended_profile(com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity).\n"
                  + " Expected:\n" + _infoDialogRecommendedProfile + "\n"
                  + " Found:\n" + _existingDialogRecommendedProfile);
        }
        // dialogs_aggregated has 10 text columns. type is the notNull key, and all the others may
        // be null.
        final HashMap<String, TableInfo.Column> _columnsDialogsAggregated = new HashMap<String, TableInfo.Column>(10);
        _columnsDialogsAggregated.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("screenTitle", new TableInfo.Column("screenTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("screenDescription", new TableInfo.Column("screenDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("coverOne", new TableInfo.Column("coverOne", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("coverTwo", new TableInfo.Column("coverTwo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("tooltip", new TableInfo.Column("tooltip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("inputPlaceholder", new TableInfo.Column("inputPlaceholder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDialogsAggregated.put("nextUrl", new TableInfo.Column("nextUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDialogsAggregated = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDialogsAggregated = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDialogsAggregated = new TableInfo("dialogs_aggregated", _columnsDialogsAggregated, _foreignKeysDialogsAggregated, _indicesDialogsAggregated);
        final TableInfo _existingDialogsAggregated = TableInfo.read(_db, "dialogs_aggregated");
        if (!_infoDialogsAggregated.equals(_existingDialogsAggregated)) {
          return new RoomOpenHelper.ValidationResult(false, "dialogs_aggregated(com.peltaza.app.aggregations.db.entity.AggregationsEntity).\n"
                  + " Expected:\n" + _infoDialogsAggregated + "\n"
                  + " Found:\n" + _existingDialogsAggregated);
        }
        // users has 10 columns keyed by id. Besides id, only isOnline and isMatched are notNull.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(10);
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("isMatched", new TableInfo.Column("isMatched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("urlT", new TableInfo.Column("urlT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("urlS", new TableInfo.Column("urlS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("urlM", new TableInfo.Column("urlM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("urlB", new TableInfo.Column("urlB", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("urlO", new TableInfo.Column("urlO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("urlF", new TableInfo.Column("urlF", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.peltaza.app.dialog.db.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // fast_answers has 7 columns, every one notNull, with the autoincrement id at key position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsFastAnswers = new HashMap<String, TableInfo.Column>(7);
        _columnsFastAnswers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastAnswers.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastAnswers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastAnswers.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastAnswers.put("urlB", new TableInfo.Column("urlB", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastAnswers.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastAnswers.put("answered", new TableInfo.Column("answered", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFastAnswers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFastAnswers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFastAnswers = new TableInfo("fast_answers", _columnsFastAnswers, _foreignKeysFastAnswers, _indicesFastAnswers);
        final TableInfo _existingFastAnswers = TableInfo.read(_db, "fast_answers");
        if (!_infoFastAnswers.equals(_existingFastAnswers)) {
          return new RoomOpenHelper.ValidationResult(false, "fast_answers(com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity).\n"
                  + " Expected:\n" + _infoFastAnswers + "\n"
                  + " Found:\n" + _existingFastAnswers);
        }
        // fast_answer_remote_keys has a single notNull text column, nextUrl, which is also its
        // key.
        final HashMap<String, TableInfo.Column> _columnsFastAnswerRemoteKeys = new HashMap<String, TableInfo.Column>(1);
        _columnsFastAnswerRemoteKeys.put("nextUrl", new TableInfo.Column("nextUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFastAnswerRemoteKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFastAnswerRemoteKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFastAnswerRemoteKeys = new TableInfo("fast_answer_remote_keys", _columnsFastAnswerRemoteKeys, _foreignKeysFastAnswerRemoteKeys, _indicesFastAnswerRemoteKeys);
        final TableInfo _existingFastAnswerRemoteKeys = TableInfo.read(_db, "fast_answer_remote_keys");
        if (!_infoFastAnswerRemoteKeys.equals(_existingFastAnswerRemoteKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "fast_answer_remote_keys(com.peltaza.app.fastanswer.data.db.entity.FastAnswerRemoteKeys).\n"
                  + " Expected:\n" + _infoFastAnswerRemoteKeys + "\n"
                  + " Found:\n" + _existingFastAnswerRemoteKeys);
        }
        // featureProfile has 13 columns. The first seven are notNull and the six url columns are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsFeatureProfile = new HashMap<String, TableInfo.Column>(13);
        _columnsFeatureProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("photoCount", new TableInfo.Column("photoCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("genderValue", new TableInfo.Column("genderValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("urlT", new TableInfo.Column("urlT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("urlS", new TableInfo.Column("urlS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("urlM", new TableInfo.Column("urlM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("urlB", new TableInfo.Column("urlB", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("urlO", new TableInfo.Column("urlO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureProfile.put("urlF", new TableInfo.Column("urlF", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatureProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeatureProfile = new TableInfo("featureProfile", _columnsFeatureProfile, _foreignKeysFeatureProfile, _indicesFeatureProfile);
        final TableInfo _existingFeatureProfile = TableInfo.read(_db, "featureProfile");
        if (!_infoFeatureProfile.equals(_existingFeatureProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "featureProfile(com.peltaza.app.dialog.db.entity.FeaturedProfileEntity).\n"
                  + " Expected:\n" + _infoFeatureProfile + "\n"
                  + " Found:\n" + _existingFeatureProfile);
        }
        // recommended_profile is validated with the same seven columns as fast_answers, but its
        // message names a different entity.
        final HashMap<String, TableInfo.Column> _columnsRecommendedProfile = new HashMap<String, TableInfo.Column>(7);
        _columnsRecommendedProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendedProfile.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendedProfile.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendedProfile.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendedProfile.put("urlB", new TableInfo.Column("urlB", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendedProfile.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendedProfile.put("answered", new TableInfo.Column("answered", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendedProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendedProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendedProfile = new TableInfo("recommended_profile", _columnsRecommendedProfile, _foreignKeysRecommendedProfile, _indicesRecommendedProfile);
        final TableInfo _existingRecommendedProfile = TableInfo.read(_db, "recommended_profile");
        if (!_infoRecommendedProfile.equals(_existingRecommendedProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "recommended_profile(com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity).\n"
                  + " Expected:\n" + _infoRecommendedProfile + "\n"
                  + " Found:\n" + _existingRecommendedProfile);
        }
        // Reached only when all eight comparisons matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "465cfb54109148b4259da2d220f7c5b6", "1ccda9a1f1e44ec5ce0a4ec7da9f5f05");
    // A null name is passed through unchanged, and SupportSQLiteOpenHelper treats a null name as
    // an in-memory database.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Building the helper configuration needs a context, so a missing one fails early with
    // IllegalArgumentException before any helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The database file stays in the default location rather than the no-backup directory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the concrete helper implementation, and the
    // schema callback travels to it inside _sqliteConfig.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes observers can watch. A table left off this list would not cause
   * invalidation when it is written.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These eight names must exactly match the table names in the SQL above, including the
    // mixed-case featureProfile.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dialogs","dialog_recommended_profile","dialogs_aggregated","users","fast_answers","fast_answer_remote_keys","featureProfile","recommended_profile");
  }

  /**
   * Deletes every row from the eight data tables while keeping the tables themselves, then
   * reclaims space. The deletes share one transaction, so either every table is emptied or, if a
   * statement throws, endTransaction rolls all of them back.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed in the
    // configuration, because the deletes and VACUUM below block.
    assertNotMainThread();
    // Opening the writable database may itself create or migrate it through the helper built in
    // createOpenHelper.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the superclass and ended through it in the finally block,
      // so every path that begins it also ends it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dialogs`");
      _db.execSQL("DELETE FROM `dialog_recommended_profile`");
      _db.execSQL("DELETE FROM `dialogs_aggregated`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `fast_answers`");
      _db.execSQL("DELETE FROM `fast_answer_remote_keys`");
      _db.execSQL("DELETE FROM `featureProfile`");
      _db.execSQL("DELETE FROM `recommended_profile`");
      // Success is marked only after all eight deletes ran. An exception from any of them skips
      // this step, and the transaction is rolled back.
      super.setTransactionSuccessful();
    } finally {
      // Always runs, and commits or rolls back depending on whether success was marked.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log content into the main database file. The returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so when the caller already holds an outer
      // transaction the space reclaim is skipped rather than failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the common path reads the volatile field without locking, and
   * only a null read takes the lock on this database object.
   */
  @Override
  public DialogsDao dialogsDao() {
    if (_dialogsDao != null) {
      return _dialogsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first read and acquiring the lock. This keeps it to one instance per database object.
        if(_dialogsDao == null) {
          _dialogsDao = new DialogsDao_Impl(this);
        }
        return _dialogsDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as dialogsDao, with the instance cached in
   * _recommendedProfileDialogDao.
   */
  @Override
  public RecommendedProfileDialogDao recommendedProfileDialogDao() {
    if (_recommendedProfileDialogDao != null) {
      return _recommendedProfileDialogDao;
    } else {
      synchronized(this) {
        if(_recommendedProfileDialogDao == null) {
          _recommendedProfileDialogDao = new RecommendedProfileDialogDao_Impl(this);
        }
        return _recommendedProfileDialogDao;
      }
    }
  }

  /**
   * Same double-checked creation, with the instance cached in _aggregationsDao.
   */
  @Override
  public AggregationsDao aggregationsDao() {
    if (_aggregationsDao != null) {
      return _aggregationsDao;
    } else {
      synchronized(this) {
        if(_aggregationsDao == null) {
          _aggregationsDao = new AggregationsDao_Impl(this);
        }
        return _aggregationsDao;
      }
    }
  }

  /**
   * Same double-checked creation, with the instance cached in _fastAnswerDao.
   */
  @Override
  public FastAnswerDao fastAnswerDao() {
    if (_fastAnswerDao != null) {
      return _fastAnswerDao;
    } else {
      synchronized(this) {
        if(_fastAnswerDao == null) {
          _fastAnswerDao = new FastAnswerDao_Impl(this);
        }
        return _fastAnswerDao;
      }
    }
  }

  /**
   * Same double-checked creation, with the instance cached in _featuredProfilesDao.
   */
  @Override
  public FeaturedProfilesDao featuredProfilesDao() {
    if (_featuredProfilesDao != null) {
      return _featuredProfilesDao;
    } else {
      synchronized(this) {
        if(_featuredProfilesDao == null) {
          _featuredProfilesDao = new FeaturedProfilesDao_Impl(this);
        }
        return _featuredProfilesDao;
      }
    }
  }

  /**
   * Same double-checked creation, with the instance cached in _recommendedProfilesDao.
   */
  @Override
  public RecommendedProfilesDao recommendedProfilesDao() {
    if (_recommendedProfilesDao != null) {
      return _recommendedProfilesDao;
    } else {
      synchronized(this) {
        if(_recommendedProfilesDao == null) {
          _recommendedProfilesDao = new RecommendedProfilesDao_Impl(this);
        }
        return _recommendedProfilesDao;
      }
    }
  }

  /**
   * No automatic migrations are declared, so the result is empty whatever specs are passed in.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Arrays.asList with no arguments yields an empty, fixed-size list.
    return Arrays.asList();
  }

  /**
   * Returns a new empty set on each call, because no auto-migration needs a spec class.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each of the six DAO interfaces to the type converter classes it needs. Every list is
   * empty, so none of them requires a converter.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DialogsDao.class, Collections.emptyList());
    _typeConvertersMap.put(RecommendedProfileDialogDao.class, Collections.emptyList());
    _typeConvertersMap.put(AggregationsDao.class, Collections.emptyList());
    _typeConvertersMap.put(FastAnswerDao.class, Collections.emptyList());
    _typeConvertersMap.put(FeaturedProfilesDao.class, Collections.emptyList());
    _typeConvertersMap.put(RecommendedProfilesDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
