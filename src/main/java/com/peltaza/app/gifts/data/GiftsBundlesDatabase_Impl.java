/*
 * Room's concrete database for the gifts, coin_bundles and gift_category tables at schema version
 * 7. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, opens and validates
 * these three tables, and passes it as the callback to the configured SQLite helper factory.
 * onOpen stores the opened database and starts the invalidation tracker, which watches the same
 * three table names. giftsDao lazily builds one DAO bound to this instance. clearAllTables empties
 * all three tables in a single transaction and then compacts the file.
 */
package com.peltaza.app.gifts.data;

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
import java.util.Set;

public final class GiftsBundlesDatabase_Impl extends GiftsBundlesDatabase {
   /**
    * Written once under the lock in giftsDao; volatile so a thread that skips the lock sees the
    * fully constructed DAO.
    */
   public volatile GiftsBundlesDao _giftsBundlesDao;

   @Override
   public InvalidationTracker createInvalidationTracker() {
      // There are no shadow tables or views, so both maps are empty; the tracker watches only the
      // three named tables, which must match the created tables for change notifications to fire.
      HashMap shadowTables = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new InvalidationTracker(this, shadowTables, viewTables, "gifts", "coin_bundles", "gift_category");
   }

   @Override
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate's 7 is the schema version RoomOpenHelper uses to decide between creating,
      // migrating or simply opening the database.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // With the composite key (id, categoryId), the same gift id can be stored once per
            // category.
            db.execSQL("CREATE TABLE IF NOT EXISTS `gifts` (`id` INTEGER NOT NULL, `price` INTEGER NOT NULL, `icon` TEXT NOT NULL, `priority` TEXT NOT NULL, `name` TEXT NOT NULL, `selected` INTEGER NOT NULL, `animation` TEXT NOT NULL, `streamId` INTEGER NOT NULL, `level` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `fullScreen` INTEGER NOT NULL, PRIMARY KEY(`id`, `categoryId`))");
            // Rows are keyed by key and source together; specialOfferText, oldPrice and discount
            // are the only nullable columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS `coin_bundles` (`key` TEXT NOT NULL, `source` TEXT NOT NULL, `amount` INTEGER NOT NULL, `priceStr` TEXT NOT NULL, `price` REAL NOT NULL, `title` TEXT NOT NULL, `highlighted` INTEGER NOT NULL, `specialOfferText` TEXT, `selected` INTEGER NOT NULL, `order` INTEGER NOT NULL, `oldPrice` TEXT, `discount` TEXT, PRIMARY KEY(`key`, `source`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `gift_category` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Row 42 stores the identity hash; RoomOpenHelper compares it on open with the hash
            // passed to its constructor to detect a schema change made without a version bump.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '816ba53a81fe7dee2f883325a22f4d4a')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // None of the tables declares foreign keys, so the drop order has no dependency.
            db.execSQL("DROP TABLE IF EXISTS `gifts`");
            db.execSQL("DROP TABLE IF EXISTS `coin_bundles`");
            db.execSQL("DROP TABLE IF EXISTS `gift_category`");
            if (GiftsBundlesDatabase_Impl.this.mCallbacks != null) {
               int size = GiftsBundlesDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  GiftsBundlesDatabase_Impl.this.mCallbacks.get(i).getClass();
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            if (GiftsBundlesDatabase_Impl.this.mCallbacks != null) {
               int size = GiftsBundlesDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  GiftsBundlesDatabase_Impl.this.mCallbacks.get(i).getClass();
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // mDatabase is set before the tracker is initialised and before callbacks run, so both
            // see the open database.
            GiftsBundlesDatabase_Impl.this.mDatabase = db;
            GiftsBundlesDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (GiftsBundlesDatabase_Impl.this.mCallbacks != null) {
               int size = GiftsBundlesDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  GiftsBundlesDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
               }
            }

         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
            // Removes any full-text sync triggers Room created, before migrations run.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Checks gifts, then coin_bundles, then gift_category, and returns on the first
            // mismatch, so a failure report names only one table. Each expected TableInfo is
            // compared with TableInfo.read from the live database.
            HashMap columnsGifts = new HashMap(11);
            // The arguments are name, type, not-null flag, primary-key position, default value and
            // origin. id has key position 1 and categoryId position 2, matching PRIMARY KEY(`id`,
            // `categoryId`); 0 marks a column outside the key.
            columnsGifts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("animation", new TableInfo.Column("animation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("streamId", new TableInfo.Column("streamId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            columnsGifts.put("fullScreen", new TableInfo.Column("fullScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet foreignKeysGifts = new HashSet(0);
            HashSet indicesGifts = new HashSet(0);
            TableInfo infoGifts = new TableInfo("gifts", columnsGifts, foreignKeysGifts, indicesGifts);
            TableInfo existingGifts = TableInfo.read(db, "gifts");
            if (!infoGifts.equals(existingGifts)) {
               // The message names the entity class and shows the expected and found layouts,
               // which Room reports when validation fails.
               String giftsMessage = new StringBuilder("gifts(com.peltaza.app.gifts.entity.StreamGift).\n Expected:\n").append(infoGifts).append("\n Found:\n").append(existingGifts).toString();
               return new RoomOpenHelper.ValidationResult(false, giftsMessage);
            } else {
               HashMap columnsBundles = new HashMap(12);
               columnsBundles.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("source", new TableInfo.Column("source", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("priceStr", new TableInfo.Column("priceStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("highlighted", new TableInfo.Column("highlighted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               // The not-null flag is false here, and for oldPrice and discount, to mirror the
               // nullable TEXT columns in CREATE TABLE; any drift between the two fails
               // validation.
               columnsBundles.put("specialOfferText", new TableInfo.Column("specialOfferText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("oldPrice", new TableInfo.Column("oldPrice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
               columnsBundles.put("discount", new TableInfo.Column("discount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
               HashSet foreignKeysBundles = new HashSet(0);
               HashSet indicesBundles = new HashSet(0);
               TableInfo infoBundles = new TableInfo("coin_bundles", columnsBundles, foreignKeysBundles, indicesBundles);
               TableInfo existingBundles = TableInfo.read(db, "coin_bundles");
               String message;
               if (!infoBundles.equals(existingBundles)) {
                  StringBuilder builder = new StringBuilder();
                  builder.append("coin_bundles(com.peltaza.app.gifts.entity.StreamBundle).\n Expected:\n");
                  builder.append(infoBundles);
                  builder.append("\n Found:\n");
                  builder.append(existingBundles);
                  message = builder.toString();
                  return new RoomOpenHelper.ValidationResult(false, message);
               } else {
                  HashMap columnsCategory = new HashMap(3);
                  columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                  columnsCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                  columnsCategory.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                  HashSet foreignKeysCategory = new HashSet(0);
                  HashSet indicesCategory = new HashSet(0);
                  TableInfo infoCategory = new TableInfo("gift_category", columnsCategory, foreignKeysCategory, indicesCategory);
                  TableInfo existingCategory = TableInfo.read(db, "gift_category");
                  if (!infoCategory.equals(existingCategory)) {
                     StringBuilder categoryBuilder = new StringBuilder();
                     categoryBuilder.append("gift_category(com.peltaza.app.gifts.entity.StreamGiftCategory).\n Expected:\n");
                     categoryBuilder.append(infoCategory);
                     categoryBuilder.append("\n Found:\n");
                     categoryBuilder.append(existingCategory);
                     message = categoryBuilder.toString();
                     return new RoomOpenHelper.ValidationResult(false, message);
                  } else {
                     // All three tables match, so the open proceeds with no message.
                     return new RoomOpenHelper.ValidationResult(true, null);
                  }
               }
            }
         }

         // Nothing needs restoring after a migration.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }
      }, "816ba53a81fe7dee2f883325a22f4d4a", "0805454a7e51b5d1273632afa240cb2e");
      Context context = configuration.context;
      String name = configuration.name;
      // Fails before the helper configuration is built, because its builder needs a context.
      if (context == null) {
         throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
      }
      // The database file stays in the default database directory rather than the no-backup
      // directory.
      SupportSQLiteOpenHelper.Configuration openHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(name)
            .callback(openHelper)
            .build();
      // The factory from the configuration builds the real SQLite helper; with openHelper as the
      // callback, create, upgrade and open events reach the delegate above.
      return configuration.sqliteOpenHelperFactory.create(openHelperConfiguration);
   }

   @Override
   public void clearAllTables() {
      // Room rejects this call on the main thread because the deletes and VACUUM block on disk
      // I/O.
      assertNotMainThread();
      final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
      try {
         // The deletes share one transaction: if an execSQL throws before
         // setTransactionSuccessful, endTransaction rolls all three back.
         super.beginTransaction();
         db.execSQL("DELETE FROM `gifts`");
         db.execSQL("DELETE FROM `coin_bundles`");
         db.execSQL("DELETE FROM `gift_category`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // The full checkpoint copies the write-ahead log into the main file so VACUUM can reclaim
         // the freed pages; the cursor is closed at once because only the side effect matters.
         db.query("PRAGMA wal_checkpoint(FULL)").close();
         // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
         // still open on this connection.
         if (!db.inTransaction()) {
            db.execSQL("VACUUM");
         }
      }
   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
      // There are no auto-migrations, so no specs are required either.
      return Arrays.asList();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap typeConverters = new HashMap();
      // The DAO needs no type converters, so its list is empty.
      typeConverters.put(GiftsBundlesDao.class, Collections.emptyList());
      return typeConverters;
   }

   @Override
   public GiftsBundlesDao giftsDao() {
      // Double-checked locking: the fast path returns the cached DAO without locking, and the
      // second null check under the lock stops two threads from each creating one.
      if (this._giftsBundlesDao != null) {
         return this._giftsBundlesDao;
      } else {
         synchronized(this) {
            if (this._giftsBundlesDao == null) {
               this._giftsBundlesDao = new GiftsBundlesDao_Impl(this);
            }

            return this._giftsBundlesDao;
         }
      }
   }
}
