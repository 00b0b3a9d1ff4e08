/*
 * Defines the concrete Room database for profile data: it builds the SQLite open helper, creates
 * and checks four tables (users, photos_insta, photos, owner), and hands out one DAO of each kind.
 * When the file is opened, RoomOpenHelper calls the delegate below to create the tables on a fresh
 * file, drop them, or compare an existing file's schema with the expected one column by column,
 * and then starts invalidation tracking before the registered callbacks run. The three DAO getters
 * lock on the database object itself and cache each DAO in a volatile field, so all callers of one
 * database instance share one DAO per type. clearAllTables empties all four tables in one
 * transaction and then compacts the file.
 */
package com.peltaza.app.database.profile;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.peltaza.app.instagram.photos.InstagramPhotosDao;
import com.peltaza.app.instagram.photos.InstagramPhotosDao_Impl;
import com.peltaza.app.owner.data.OwnerDao;
import com.peltaza.app.owner.data.OwnerDao_Impl;
import com.peltaza.app.profile.data.local.ProfileDAO;
import com.peltaza.app.profile.data.local.ProfileDAO_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Implements the abstract schema hooks and DAO getters of ProfileDatabase; the unchecked and
 * deprecation warnings are silenced for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDatabase_Impl extends ProfileDatabase {
  // Cached result of instaDao(); stays null until the first call. Being volatile, a value written
  // inside the synchronized block is visible to threads that read it on the unlocked fast path.
  public volatile InstagramPhotosDao _instagramPhotosDao;

  // Cached result of ownerDao(), filled lazily under the same double-checked locking as the other
  // two DAO fields.
  public volatile OwnerDao _ownerDao;

  // Cached result of profileDao(); null until first requested, then never replaced for the life of
  // this database object.
  public volatile ProfileDAO _profileDAO;

  // Builds the open helper that runs the delegate below whenever the file is opened; the helper
  // returned here is what getOpenHelper later hands to clearAllTables and the DAOs.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 given to the Delegate is the schema version RoomOpenHelper compares with the version
    // stored in the file to choose between creating, migrating or simply opening. The two hex
    // strings passed after the delegate are the identity hash and the legacy hash that
    // RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and NOT NULL flag here must agree with the expected TableInfo in
        // onValidateSchema: name is TEXT NOT NULL and is checked with notNull true, while infoTags
        // has no NOT NULL and is checked with false. Changing only one side makes validation fail
        // on the next open. No column has a DEFAULT, so an insert that leaves out a NOT NULL
        // column is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `about` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birthDay` INTEGER NOT NULL, `age` INTEGER NOT NULL, `online` INTEGER NOT NULL, `matched` INTEGER NOT NULL, `liked` INTEGER NOT NULL, `likedMe` INTEGER NOT NULL, `compatibility_percent` INTEGER NOT NULL, `infoTags` TEXT, `infoInterestsTag` TEXT NOT NULL, `badges` TEXT, `topBadges` TEXT, `timestamp_last_online` INTEGER NOT NULL, `timestamp_updated` INTEGER NOT NULL, `avatarUrl` TEXT NOT NULL, `avatarId` INTEGER NOT NULL, `isStoryLoad` INTEGER NOT NULL, `completion_section` INTEGER, `profileAnswers` TEXT, `top_gifts` TEXT, `is_product` INTEGER NOT NULL, `profileExperiences` TEXT, `geo_city` TEXT, `geo_state` TEXT, `is_suspended` INTEGER NOT NULL, `is_support` INTEGER NOT NULL, `is_blacklisted` INTEGER NOT NULL, `is_chat_request_allowed` INTEGER NOT NULL, `is_isStealthEnabled` INTEGER NOT NULL, `btn_like` INTEGER, `btn_thread` INTEGER, `btn_videoCall` INTEGER, `btn_chatRequest` INTEGER, `btn_majorCrush` INTEGER, `verification_photo` INTEGER NOT NULL, `verification_email` INTEGER NOT NULL, `verification_fb` INTEGER NOT NULL, `verification_phone` INTEGER NOT NULL, `instagram_isVisible` INTEGER, `instagram_accountName` TEXT, `key` TEXT, `emoji` TEXT, `color` TEXT, `title` TEXT, `text` TEXT, `description` TEXT, `btnTitle` TEXT, `live_covervideoUrl` TEXT, `live_coverpreviewUrl` TEXT, `live_coverenabled` INTEGER, `live_covermoderation` INTEGER, `live_coveronLoadingState` INTEGER, PRIMARY KEY(`id`))");
        // Rows are keyed by user_id and index together, so one index value may repeat across users
        // but only once per user. index is an SQL keyword and works as a column name only because
        // of the backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photos_insta` (`user_id` INTEGER NOT NULL, `index` INTEGER NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`user_id`, `index`))");
        // order and from are SQL keywords too, hence the backtick quoting. The key is photoId
        // alone; ownerId is an ordinary column with no index on it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photos` (`photoId` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, `blurred` INTEGER NOT NULL, `status` INTEGER NOT NULL, `small` TEXT NOT NULL, `big` TEXT NOT NULL, `original` TEXT NOT NULL, `order` INTEGER NOT NULL, `from` INTEGER NOT NULL, `isPlaceholder` INTEGER NOT NULL, PRIMARY KEY(`photoId`))");
        // Nullable columns such as showDiamondsPage, the streams_level_ group and the photoLimit_
        // group can hold NULL, while every NOT NULL column must be supplied on insert since none
        // declares a default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `owner` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `promo` TEXT, `subscribeState` INTEGER NOT NULL, `vipTo` INTEGER NOT NULL, `storyAsCover` INTEGER NOT NULL, `newReactions` INTEGER NOT NULL, `hideAvatarAddButn` INTEGER NOT NULL, `inStealth` INTEGER NOT NULL, `banned` INTEGER NOT NULL, `showDiamondsPage` INTEGER, `explicitFilterEnabled` INTEGER NOT NULL, `lookingForGender` INTEGER NOT NULL, `personalizedPromoList` TEXT, `showOnlineIcon` INTEGER NOT NULL, `profileProgress` INTEGER NOT NULL, `newReactionsCount` INTEGER NOT NULL, `completeProfileSectionShowPercent` INTEGER NOT NULL, `suspended` INTEGER NOT NULL, `avatarUrl` TEXT NOT NULL, `isStoryLoad` INTEGER NOT NULL, `directFeatureFlowTo` INTEGER NOT NULL, `interestsCategories` TEXT, `profileExperiences` TEXT, `joinedExperiences` TEXT, `streams_canCreate` INTEGER NOT NULL, `streams_viewerCoins` INTEGER NOT NULL, `streams_streamerCoins` INTEGER NOT NULL, `streams_isVip` INTEGER NOT NULL, `streams_level_currentLevel` INTEGER, `streams_level_maxLevel` INTEGER, `streams_level_currentExperience` INTEGER, `streams_level_nextLevelExperience` INTEGER, `streams_level_unlockedAchievements` INTEGER, `photoLimit_limit` INTEGER, `photoLimit_uploadCount` INTEGER, `photoLimit_totalUploadCount` INTEGER, `completion_section` INTEGER, `completion_percent` INTEGER NOT NULL, `completion_showPercent` INTEGER NOT NULL, `compatibility_current` INTEGER, `compatibility_total` INTEGER, `compatibility_compatibilityState` INTEGER, `visitors_show` INTEGER NOT NULL, `visitors_count` INTEGER NOT NULL, `boost_state_subscription` INTEGER NOT NULL, `boost_state_active` INTEGER NOT NULL, `boost_state_enabled` INTEGER NOT NULL, `boost_state_duration` INTEGER NOT NULL, `boost_state_end` INTEGER NOT NULL, `boost_state_next` INTEGER NOT NULL, `counters_followers` INTEGER NOT NULL, `counters_following` INTEGER NOT NULL, `counters_gifters` INTEGER NOT NULL, `verification_photo` INTEGER NOT NULL, `verification_email` INTEGER NOT NULL, `verification_fb` INTEGER NOT NULL, `verification_phone` INTEGER NOT NULL, `snap_isVisible` INTEGER, `snap_accountName` TEXT, `live_cover_videoUrl` TEXT, `live_cover_previewUrl` TEXT, `live_cover_enabled` INTEGER, `live_cover_moderation` INTEGER, `live_cover_onLoadingState` INTEGER, PRIMARY KEY(`id`))");
        // room_master_table is where the schema identity hash is stored, apart from the entity
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running the creation again
        // overwrites the stored hash instead of adding a second one. The string must equal the
        // first hash argument given to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '62ab480549521ed8a11dc95240a739c8')");
      }

      // Drops the same four entity tables that createAllTables makes.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets each drop succeed on a file where that table was never created;
        // room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `photos_insta`");
        _db.execSQL("DROP TABLE IF EXISTS `photos`");
        _db.execSQL("DROP TABLE IF EXISTS `owner`");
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

      // Runs on every open, after any create or migrate step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is set up and before callbacks
        // run, so both already see the open database.
        mDatabase = _db;
        // Prepares change tracking on this connection for the four tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each registered callback gets the same open database, in registration order.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run: Room's FTS sync triggers are removed from the file first.
      // None of the four tables declared here is an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the expected schema of each table with the schema read from the file, in the
      // order users, photos_insta, photos, owner. It returns at the first table that differs, so a
      // message names only one table even when several are off, and it reports success only when
      // all four match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity 55 equals the number of users columns, one map entry per column in
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(55);
        // Column arguments are name, declared type, notNull, primary-key position (0 means not
        // part of the key), default value (none here) and origin. id has position 1, matching
        // PRIMARY KEY(`id`).
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("about", new TableInfo.Column("about", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("birthDay", new TableInfo.Column("birthDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("matched", new TableInfo.Column("matched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("likedMe", new TableInfo.Column("likedMe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("compatibility_percent", new TableInfo.Column("compatibility_percent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false here matches the missing NOT NULL on infoTags in createAllTables; the
        // neighbouring infoInterestsTag is true because its DDL has NOT NULL.
        _columnsUsers.put("infoTags", new TableInfo.Column("infoTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("infoInterestsTag", new TableInfo.Column("infoInterestsTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("badges", new TableInfo.Column("badges", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("topBadges", new TableInfo.Column("topBadges", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("timestamp_last_online", new TableInfo.Column("timestamp_last_online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("timestamp_updated", new TableInfo.Column("timestamp_updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("avatarId", new TableInfo.Column("avatarId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("isStoryLoad", new TableInfo.Column("isStoryLoad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("completion_section", new TableInfo.Column("completion_section", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("profileAnswers", new TableInfo.Column("profileAnswers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("top_gifts", new TableInfo.Column("top_gifts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_product", new TableInfo.Column("is_product", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("profileExperiences", new TableInfo.Column("profileExperiences", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("geo_city", new TableInfo.Column("geo_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("geo_state", new TableInfo.Column("geo_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_suspended", new TableInfo.Column("is_suspended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_support", new TableInfo.Column("is_support", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_blacklisted", new TableInfo.Column("is_blacklisted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_chat_request_allowed", new TableInfo.Column("is_chat_request_allowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_isStealthEnabled", new TableInfo.Column("is_isStealthEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("btn_like", new TableInfo.Column("btn_like", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("btn_thread", new TableInfo.Column("btn_thread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("btn_videoCall", new TableInfo.Column("btn_videoCall", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("btn_chatRequest", new TableInfo.Column("btn_chatRequest", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("btn_majorCrush", new TableInfo.Column("btn_majorCrush", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("verification_photo", new TableInfo.Column("verification_photo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("verification_email", new TableInfo.Column("verification_email", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("verification_fb", new TableInfo.Column("verification_fb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("verification_phone", new TableInfo.Column("verification_phone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("instagram_isVisible", new TableInfo.Column("instagram_isVisible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("instagram_accountName", new TableInfo.Column("instagram_accountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("emoji", new TableInfo.Column("emoji", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("btnTitle", new TableInfo.Column("btnTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("live_covervideoUrl", new TableInfo.Column("live_covervideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("live_coverpreviewUrl", new TableInfo.Column("live_coverpreviewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("live_coverenabled", new TableInfo.Column("live_coverenabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("live_covermoderation", new TableInfo.Column("live_covermoderation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("live_coveronLoadingState", new TableInfo.Column("live_coveronLoadingState", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected on users, which matches the CREATE statement
        // declaring none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads the table's actual columns, keys and indices from the open file; a missing table
        // yields an info without columns, which cannot equal the expected one.
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // On mismatch the result carries the table name, the entity class it belongs to, and both
        // the expected and found schemas, printed one after the other for comparison.
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.peltaza.app.profile.data.local.FullProfileEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Capacity 3 equals the three photos_insta columns.
        final HashMap<String, TableInfo.Column> _columnsPhotosInsta = new HashMap<String, TableInfo.Column>(3);
        // Position 1 puts user_id first in the composite key and index at position 2, the same
        // order as PRIMARY KEY(`user_id`, `index`); swapping the numbers would make the comparison
        // fail.
        _columnsPhotosInsta.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotosInsta.put("index", new TableInfo.Column("index", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotosInsta.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotosInsta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotosInsta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotosInsta = new TableInfo("photos_insta", _columnsPhotosInsta, _foreignKeysPhotosInsta, _indicesPhotosInsta);
        final TableInfo _existingPhotosInsta = TableInfo.read(_db, "photos_insta");
        // Reached only when users matched; a mismatch here is reported against the image entity
        // named in the message.
        if (! _infoPhotosInsta.equals(_existingPhotosInsta)) {
          return new RoomOpenHelper.ValidationResult(false, "photos_insta(com.peltaza.app.instagram.InstagramImage).\n"
                  + " Expected:\n" + _infoPhotosInsta + "\n"
                  + " Found:\n" + _existingPhotosInsta);
        }
        // Capacity 10 equals the ten photos columns.
        final HashMap<String, TableInfo.Column> _columnsPhotos = new HashMap<String, TableInfo.Column>(10);
        // photoId is the only key column, at position 1; every other photos column has position 0
        // and is NOT NULL.
        _columnsPhotos.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("ownerId", new TableInfo.Column("ownerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("blurred", new TableInfo.Column("blurred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("small", new TableInfo.Column("small", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("big", new TableInfo.Column("big", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("original", new TableInfo.Column("original", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("from", new TableInfo.Column("from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotos.put("isPlaceholder", new TableInfo.Column("isPlaceholder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotos = new TableInfo("photos", _columnsPhotos, _foreignKeysPhotos, _indicesPhotos);
        final TableInfo _existingPhotos = TableInfo.read(_db, "photos");
        // Reached only when users and photos_insta both matched.
        if (! _infoPhotos.equals(_existingPhotos)) {
          return new RoomOpenHelper.ValidationResult(false, "photos(com.peltaza.app.profile.data.photo.PhotoEntity).\n"
                  + " Expected:\n" + _infoPhotos + "\n"
                  + " Found:\n" + _existingPhotos);
        }
        // Capacity 65 equals the number of owner columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsOwner = new HashMap<String, TableInfo.Column>(65);
        // id is position 1, matching PRIMARY KEY(`id`) on owner, the table's only key column.
        _columnsOwner.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("promo", new TableInfo.Column("promo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("subscribeState", new TableInfo.Column("subscribeState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("vipTo", new TableInfo.Column("vipTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("storyAsCover", new TableInfo.Column("storyAsCover", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("newReactions", new TableInfo.Column("newReactions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("hideAvatarAddButn", new TableInfo.Column("hideAvatarAddButn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("inStealth", new TableInfo.Column("inStealth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("banned", new TableInfo.Column("banned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("showDiamondsPage", new TableInfo.Column("showDiamondsPage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("explicitFilterEnabled", new TableInfo.Column("explicitFilterEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("lookingForGender", new TableInfo.Column("lookingForGender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("personalizedPromoList", new TableInfo.Column("personalizedPromoList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("showOnlineIcon", new TableInfo.Column("showOnlineIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("profileProgress", new TableInfo.Column("profileProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("newReactionsCount", new TableInfo.Column("newReactionsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("completeProfileSectionShowPercent", new TableInfo.Column("completeProfileSectionShowPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("suspended", new TableInfo.Column("suspended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("isStoryLoad", new TableInfo.Column("isStoryLoad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("directFeatureFlowTo", new TableInfo.Column("directFeatureFlowTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("interestsCategories", new TableInfo.Column("interestsCategories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("profileExperiences", new TableInfo.Column("profileExperiences", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("joinedExperiences", new TableInfo.Column("joinedExperiences", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_canCreate", new TableInfo.Column("streams_canCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_viewerCoins", new TableInfo.Column("streams_viewerCoins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_streamerCoins", new TableInfo.Column("streams_streamerCoins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_isVip", new TableInfo.Column("streams_isVip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The streams_level_ columns are checked as nullable while the other streams_ columns are
        // NOT NULL, mirroring the DDL.
        _columnsOwner.put("streams_level_currentLevel", new TableInfo.Column("streams_level_currentLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_level_maxLevel", new TableInfo.Column("streams_level_maxLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_level_currentExperience", new TableInfo.Column("streams_level_currentExperience", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_level_nextLevelExperience", new TableInfo.Column("streams_level_nextLevelExperience", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("streams_level_unlockedAchievements", new TableInfo.Column("streams_level_unlockedAchievements", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("photoLimit_limit", new TableInfo.Column("photoLimit_limit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("photoLimit_uploadCount", new TableInfo.Column("photoLimit_uploadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("photoLimit_totalUploadCount", new TableInfo.Column("photoLimit_totalUploadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("completion_section", new TableInfo.Column("completion_section", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("completion_percent", new TableInfo.Column("completion_percent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("completion_showPercent", new TableInfo.Column("completion_showPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("compatibility_current", new TableInfo.Column("compatibility_current", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("compatibility_total", new TableInfo.Column("compatibility_total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("compatibility_compatibilityState", new TableInfo.Column("compatibility_compatibilityState", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("visitors_show", new TableInfo.Column("visitors_show", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("visitors_count", new TableInfo.Column("visitors_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("boost_state_subscription", new TableInfo.Column("boost_state_subscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("boost_state_active", new TableInfo.Column("boost_state_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("boost_state_enabled", new TableInfo.Column("boost_state_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("boost_state_duration", new TableInfo.Column("boost_state_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("boost_state_end", new TableInfo.Column("boost_state_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("boost_state_next", new TableInfo.Column("boost_state_next", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("counters_followers", new TableInfo.Column("counters_followers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("counters_following", new TableInfo.Column("counters_following", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("counters_gifters", new TableInfo.Column("counters_gifters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("verification_photo", new TableInfo.Column("verification_photo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("verification_email", new TableInfo.Column("verification_email", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("verification_fb", new TableInfo.Column("verification_fb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("verification_phone", new TableInfo.Column("verification_phone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // snap_ and live_cover_ columns are all nullable, as in the owner CREATE statement.
        _columnsOwner.put("snap_isVisible", new TableInfo.Column("snap_isVisible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("snap_accountName", new TableInfo.Column("snap_accountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("live_cover_videoUrl", new TableInfo.Column("live_cover_videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("live_cover_previewUrl", new TableInfo.Column("live_cover_previewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("live_cover_enabled", new TableInfo.Column("live_cover_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("live_cover_moderation", new TableInfo.Column("live_cover_moderation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwner.put("live_cover_onLoadingState", new TableInfo.Column("live_cover_onLoadingState", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOwner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOwner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOwner = new TableInfo("owner", _columnsOwner, _foreignKeysOwner, _indicesOwner);
        final TableInfo _existingOwner = TableInfo.read(_db, "owner");
        // owner is the last table checked, so reaching this comparison means the other three
        // already matched.
        if (! _infoOwner.equals(_existingOwner)) {
          return new RoomOpenHelper.ValidationResult(false, "owner(com.peltaza.app.owner.OwnerUserEntity).\n"
                  + " Expected:\n" + _infoOwner + "\n"
                  + " Found:\n" + _existingOwner);
        }
        // All four tables matched, so the result is valid and carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "62ab480549521ed8a11dc95240a739c8", "592961078254f084626ff2f6d3295ae6");
    // The file name comes from the configuration; a null name gives an in-memory database under
    // SupportSQLite's rules. The RoomOpenHelper built above is attached as the callback, so the
    // delegate runs when the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the choice of SQLite backend is made there and
    // not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the tracker which tables may be observed for changes; a table left out of the list would
  // not be tracked.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: this schema has no FTS shadow tables and no views built over the
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The four names must match the tables created in createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","photos_insta","photos","owner");
  }

  // Empties every table but keeps the schema and the stored identity hash.
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, unless the database was set up to allow
    // main-thread queries.
    super.assertNotMainThread();
    // Taken before the transaction starts, so the same handle is used for the deletes, the
    // checkpoint and the VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction: if any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      // No table declares foreign keys, so the order of these deletes does not matter.
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `photos_insta`");
      _db.execSQL("DELETE FROM `photos`");
      _db.execSQL("DELETE FROM `owner`");
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful was reached; it runs
      // even when a delete threw.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller already had an outer transaction
      // open, endTransaction only closed the inner level, so compaction is skipped and the deletes
      // stay pending in that outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists the type converters each DAO class needs.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list, so none of the three requires a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(OwnerDao.class, Collections.emptyList());
    _typeConvertersMap.put(ProfileDAO.class, Collections.emptyList());
    _typeConvertersMap.put(InstagramPhotosDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  // Empty set: no auto-migration spec classes are required.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are contributed, so moving between schema versions depends on
    // whatever migrations the builder was given.
    return Arrays.asList();
  }

  // Double-checked locking: the first caller creates the DAO under the lock, and later callers
  // read the volatile field without locking.
  @Override
  public InstagramPhotosDao instaDao() {
    // Fast path without a lock once the DAO exists.
    if (_instagramPhotosDao != null) {
      return _instagramPhotosDao;
    } else {
      // Locks on the database object, the same monitor ownerDao and profileDao use, so the three
      // getters never create DAOs at the same time.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // unlocked read and acquiring the monitor; without this second check two instances could
        // be made.
        if(_instagramPhotosDao == null) {
          // The DAO receives this database, through which it reaches the open helper and the
          // invalidation tracker.
          _instagramPhotosDao = new InstagramPhotosDao_Impl(this);
        }
        return _instagramPhotosDao;
      }
    }
  }

  // Same lazy, once-only creation as instaDao, caching the owner DAO in _ownerDao.
  @Override
  public OwnerDao ownerDao() {
    if (_ownerDao != null) {
      return _ownerDao;
    } else {
      synchronized(this) {
        // Second check under the lock, so concurrent first calls still produce a single
        // OwnerDao_Impl.
        if(_ownerDao == null) {
          _ownerDao = new OwnerDao_Impl(this);
        }
        return _ownerDao;
      }
    }
  }

  // Same lazy, once-only creation as the other getters, caching the profile DAO in _profileDAO.
  @Override
  public ProfileDAO profileDao() {
    if (_profileDAO != null) {
      return _profileDAO;
    } else {
      synchronized(this) {
        // Second check under the lock, so concurrent first calls still produce a single
        // ProfileDAO_Impl.
        if(_profileDAO == null) {
          _profileDAO = new ProfileDAO_Impl(this);
        }
        return _profileDAO;
      }
    }
  }
}
