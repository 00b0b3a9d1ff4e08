/*
 * Room access to three tables: gifts, gift_category and coin_bundles. Gifts carry a selected flag,
 * and bundles are split by source, each with its own selected flag. Reads are either one-shot
 * suspend calls or Flows that Room re-runs when the queried tables change. Selecting one item
 * takes two updates, clearing every flag and then setting one, and runInTransaction lets a caller
 * commit such steps together.
 */
package com.peltaza.app.gifts.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftCategory
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import kotlinx.coroutines.flow.Flow

@Dao
abstract class GiftsBundlesDao {

    @Query("select * from gifts")
    abstract fun allGifts(): Flow<List<StreamGift>>

    /**
     * This one is not suspend, so it blocks the calling thread.
     */
    @Query("select * from gifts where id == :giftId")
    abstract fun getGiftById(giftId: Int): StreamGift?

    @Query("select * from gifts where id == :giftId")
    abstract suspend fun getGiftById(giftId: Long): StreamGift?

    @Query("select count(*) from gifts where selected == 1")
    abstract fun getStreamGiftsCount(): Flow<Int>

    /**
     * Clears the flag on every gift, whatever its category.
     */
    @Query("update gifts set selected = 0")
    abstract suspend fun unselectAllGifts()

    /**
     * Sets only this gift's flag and leaves the others as they are, so without unselectAllGifts
     * first getStreamGiftsCount can exceed 1; an unknown id updates no rows.
     */
    @Query("update gifts set selected = 1 where id == :giftId")
    abstract suspend fun selectGift(giftId: Int)

    @Query("delete from gifts")
    abstract suspend fun removeAllGifts()

    /**
     * With a left join, a gift whose categoryId has no matching category still appears, with null
     * category fields.
     */
    @Query(
        "select g.*, c.id as category_all_gift_id, c.name as category_name, c.`order` as category_order from gifts as g " +
            "left join gift_category as c " +
            "on g.categoryId = c.id"
    )
    /**
     * The category columns are renamed with a category_ prefix so that c.id does not clash with
     * the gift's own id in g.*.
     */
    abstract suspend fun getAllGifts(): List<StreamGiftWithCategory>

    @Query(
        "select distinct ct.id as category_all_gift_id, ct.name as category_name, ct.`order` as category_order, g.* from gift_category as ct " +
            "left join gifts as g " +
            "on ct.id = g.categoryId " +
            "order by ct.id"
    )
    /**
     * Rows come from gift_category, so a category with no gifts yields one row with null gift
     * columns, while gifts without a category are left out. Rows are sorted by category id only.
     */
    abstract fun getGiftsByCategory(): Flow<List<StreamGiftWithCategory>>

    /**
     * Touches only bundles of this source; other sources keep their selection.
     */
    @Query("update coin_bundles set selected = 0 where source = :source")
    abstract suspend fun unselectAllBundles(source: StreamBundleSource)

    /**
     * A row must match both key and source, so the same key under another source is left
     * unchanged.
     */
    @Query("update coin_bundles set selected = 1 where `key` == :bundleId and source = :source")
    abstract suspend fun selectBundle(bundleId: String, source: StreamBundleSource)

    /**
     * A conflicting row is replaced whole, including its selected flag. The returned row ids
     * follow the input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @JvmSuppressWildcards
    abstract suspend fun insertAllGifts(gifts: List<StreamGift>): List<Long>

    @Query("delete from gift_category")
    abstract suspend fun removeAllCategories()

    /**
     * Returns null when no bundle matches the source and key.
     */
    @Query("select * from coin_bundles where source = :source and `key` = :bundleId")
    abstract suspend fun loadBundle(source: StreamBundleSource, bundleId: String): StreamBundle?

    @Query("select * from coin_bundles where source = :source and selected = 1")
    abstract suspend fun loadSelectedBundle(source: StreamBundleSource): StreamBundle?

    @Query(
        "select exists(select 1 from coin_bundles where source = :source and `key` = :bundleId)"
    )
    /**
     * SQLite's exists yields 0 or 1, which Room maps to false or true.
     */
    @JvmSuppressWildcards
    abstract suspend fun bundleExists(source: StreamBundleSource, bundleId: String): Boolean

    /**
     * Re-inserting a bundle replaces the stored row, including its selected flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @JvmSuppressWildcards
    abstract suspend fun insertBundles(bundles: List<StreamBundle>)

    @Query("delete from coin_bundles where source = :source")
    abstract suspend fun removeAllBundlesForSource(source: StreamBundleSource)

    /**
     * Emits again each time coin_bundles changes, while loadBundlesBySource returns a single
     * snapshot.
     */
    @Query("select * from coin_bundles where source = :source")
    abstract fun bundlesBySource(source: StreamBundleSource): Flow<List<StreamBundle>>

    @Query("select * from coin_bundles where source = :source")
    @JvmSuppressWildcards
    abstract suspend fun loadBundlesBySource(source: StreamBundleSource): List<StreamBundle>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAllCategories(categories: List<StreamGiftCategory>)

    /**
     * Must stay open so Room can override it with a transactional version. If the block throws,
     * all of its writes roll back.
     */
    @Transaction
    open suspend fun runInTransaction(block: suspend GiftsBundlesDao.() -> Unit) {
        block.invoke(this)
    }
}
