/*
 * Implements GiftsBundlesDao's reads and writes on the gifts, coin_bundles and gift_category
 * tables through a few private helpers. execute runs a reusable UPDATE or DELETE inside a
 * transaction. insert wraps an insertion adapter in a transaction. query and select run one-off
 * reads, blocking or suspending. flow turns a read into a Flow that reruns when the named tables
 * change. Cursor rows are mapped by gift, readGifts, readGiftsWithCategory and readBundles, which
 * find columns by name rather than by position.
 */
package com.peltaza.app.gifts.data

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.gifts.entity.SpecialOfferBundle
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftCategory
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** GiftsBundlesDao over the tables gifts, coin_bundles and gift_category, in the form Room 2.4.2 generates (GiftsBundlesDatabase_Impl builds it). */
class GiftsBundlesDao_Impl(private val db: RoomDatabase) : GiftsBundlesDao() {
    /**
     * INSERT OR REPLACE means a row that conflicts on a key is replaced instead of failing the
     * insert. Booleans are stored as 1 or 0, and priority as its enum name, which gift() reads
     * back with valueOf.
     */
    private val giftInsertion = object : EntityInsertionAdapter<StreamGift>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `gifts` (`id`,`price`,`icon`,`priority`,`name`,`selected`,`animation`,`streamId`,`level`,`categoryId`,`fullScreen`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: StreamGift) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.price.toLong())
            statement.bindString(3, entity.icon)
            statement.bindString(4, entity.priority.name)
            statement.bindString(5, entity.name)
            statement.bindLong(6, if (entity.selected) 1 else 0)
            statement.bindString(7, entity.animation)
            statement.bindLong(8, entity.streamId)
            statement.bindLong(9, entity.level.toLong())
            statement.bindLong(10, entity.categoryId)
            statement.bindLong(11, if (entity.fullScreen) 1 else 0)
        }
    }
    private val bundleInsertion = object : EntityInsertionAdapter<StreamBundle>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `coin_bundles` (`key`,`source`,`amount`,`priceStr`,`price`,`title`,`highlighted`,`specialOfferText`,`selected`,`order`,`oldPrice`,`discount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: StreamBundle) {
            statement.bindString(1, entity.key)
            statement.bindString(2, entity.source.name)
            statement.bindLong(3, entity.amount.toLong())
            statement.bindString(4, entity.priceStr)
            statement.bindDouble(5, entity.price)
            statement.bindString(6, entity.title)
            statement.bindLong(7, if (entity.highlighted) 1 else 0)
            // A missing specialOfferText is stored as NULL.
            entity.specialOfferText?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
            statement.bindLong(9, if (entity.selected) 1 else 0)
            statement.bindLong(10, entity.order.toLong())
            // The special offer is stored flat in the oldPrice and discount columns, both NULL
            // when there is no offer. readBundles rebuilds the offer only when both are non-null.
            entity.specialOfferBundle?.let {
                statement.bindString(11, it.oldPrice)
                statement.bindString(12, it.discount)
            } ?: run {
                statement.bindNull(11)
                statement.bindNull(12)
            }
        }
    }
    private val categoryInsertion = object : EntityInsertionAdapter<StreamGiftCategory>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `gift_category` (`id`,`name`,`order`) VALUES (?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: StreamGiftCategory) {
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.name)
            statement.bindLong(3, entity.order.toLong())
        }
    }
    /**
     * Reusable statements: execute acquires one, binds its ? placeholders, and releases it on each
     * call.
     */
    private val unselectAllGifts = shared("update gifts set selected = 0")
    private val selectGift = shared("update gifts set selected = 1 where id == ?")
    private val removeAllGifts = shared("delete from gifts")
    /**
     * Bundle selection is kept per source. Unselecting clears only the given source's rows, and
     * selecting matches key and source together, so one source's selection leaves the other
     * sources' rows untouched.
     */
    private val unselectAllBundles = shared("update coin_bundles set selected = 0 where source = ?")
    private val selectBundle = shared("update coin_bundles set selected = 1 where `key` == ? and source = ?")
    private val removeAllCategories = shared("delete from gift_category")
    private val removeAllBundlesForSource = shared("delete from coin_bundles where source = ?")

    /**
     * An anonymous SharedSQLiteStatement whose SQL is fixed when it is built.
     */
    private fun shared(sql: String) = object : SharedSQLiteStatement(db) {
        override fun createQuery() = sql
    }

    /**
     * Emits the full gift list again whenever the gifts table changes.
     */
    override fun allGifts(): Flow<List<StreamGift>> =
        flow("select * from gifts", arrayOf("gifts")) { readGifts(it) }

    override fun getGiftById(giftId: Int): StreamGift? {
        // This is a blocking read, and Room throws here if it is called inside a suspending
        // transaction.
        db.assertNotSuspendingTransaction()
        return query("select * from gifts where id == ?", { it.bindLong(1, giftId.toLong()) }) { readGifts(it).firstOrNull() }
    }

    override suspend fun getGiftById(giftId: Long): StreamGift? =
        select("select * from gifts where id == ?", { it.bindLong(1, giftId) }) { readGifts(it).firstOrNull() }

    /**
     * Counts only selected gifts, and falls back to 0 if the cursor has no row.
     */
    override fun getStreamGiftsCount(): Flow<Int> =
        flow("select count(*) from gifts where selected == 1", arrayOf("gifts")) { if (it.moveToFirst()) it.getInt(0) else 0 }

    override suspend fun unselectAllGifts() = execute(unselectAllGifts) {}

    override suspend fun selectGift(giftId: Int) = execute(selectGift) { it.bindLong(1, giftId.toLong()) }

    override suspend fun removeAllGifts() = execute(removeAllGifts) {}

    /**
     * The left join keeps gifts whose categoryId has no matching category row. The category
     * columns are aliased so they do not clash with the gift's own id, name and order columns.
     */
    override suspend fun getAllGifts(): List<StreamGiftWithCategory> = select(
        "select g.*, c.id as category_all_gift_id, c.name as category_name, c.`order` as category_order from gifts as g " +
            "left join gift_category as c on g.categoryId = c.id", {}
    ) { readGiftsWithCategory(it) }

    /**
     * Starting from gift_category means a category with no gifts still yields one row whose gift
     * columns are NULL. gift() returns null for that row, so the category becomes an empty group.
     * Ordering by ct.id sets the group order, and changes to either table rerun the query.
     */
    override fun getGiftsByCategory(): Flow<List<StreamGiftWithCategory>> = flow(
        "select distinct ct.id as category_all_gift_id, ct.name as category_name, ct.`order` as category_order, g.* from gift_category as ct " +
            "left join gifts as g on ct.id = g.categoryId order by ct.id",
        arrayOf("gift_category", "gifts")
    ) { readGiftsWithCategory(it) }

    override suspend fun unselectAllBundles(source: StreamBundleSource) =
        execute(unselectAllBundles) { it.bindString(1, source.name) }

    override suspend fun selectBundle(bundleId: String, source: StreamBundleSource) = execute(selectBundle) {
        it.bindString(1, bundleId)
        it.bindString(2, source.name)
    }

    /**
     * Returns the row ids from the insertion adapter, in the order of the given list.
     */
    override suspend fun insertAllGifts(gifts: List<StreamGift>): List<Long> =
        insert { giftInsertion.insertAndReturnIdsList(gifts) }

    override suspend fun removeAllCategories() = execute(removeAllCategories) {}

    override suspend fun loadBundle(source: StreamBundleSource, bundleId: String): StreamBundle? =
        select("select * from coin_bundles where source = ? and `key` = ?", {
            it.bindString(1, source.name)
            it.bindString(2, bundleId)
        }) { readBundles(it).firstOrNull() }

    override suspend fun loadSelectedBundle(source: StreamBundleSource): StreamBundle? =
        select("select * from coin_bundles where source = ? and selected = 1", { it.bindString(1, source.name) }) {
            readBundles(it).firstOrNull()
        }

    /**
     * exists(...) yields a single row holding 1 or 0.
     */
    override suspend fun bundleExists(source: StreamBundleSource, bundleId: String): Boolean =
        select("select exists(select 1 from coin_bundles where source = ? and `key` = ?)", {
            it.bindString(1, source.name)
            it.bindString(2, bundleId)
        }) { it.moveToFirst() && it.getInt(0) != 0 }

    override suspend fun insertBundles(bundles: List<StreamBundle>) {
        insert { bundleInsertion.insert(bundles) }
    }

    override suspend fun removeAllBundlesForSource(source: StreamBundleSource) =
        execute(removeAllBundlesForSource) { it.bindString(1, source.name) }

    /**
     * The source is bound once, when the Flow is built, and every rerun uses that same value.
     */
    override fun bundlesBySource(source: StreamBundleSource): Flow<List<StreamBundle>> =
        flow("select * from coin_bundles where source = ?", arrayOf("coin_bundles"), { it.bindString(1, source.name) }) {
            readBundles(it)
        }

    override suspend fun loadBundlesBySource(source: StreamBundleSource): List<StreamBundle> =
        select("select * from coin_bundles where source = ?", { it.bindString(1, source.name) }) { readBundles(it) }

    override suspend fun insertAllCategories(categories: List<StreamGiftCategory>) {
        insert { categoryInsertion.insert(categories) }
    }

    override suspend fun runInTransaction(block: suspend GiftsBundlesDao.() -> Unit) {
        // Runs the base implementation inside Room's withTransaction, so the block's DAO calls
        // share one database transaction.
        db.withTransaction { super.runInTransaction(block) }
    }

    private suspend fun execute(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        // Runs the write on Room's transaction path (true). Releasing the statement in finally
        // returns it for reuse even when the update throws.
        CoroutinesRoom.execute(db, true, Callable {
            val statement = shared.acquire()
            bind(statement)
            // Binding happens before the transaction opens. The transaction is marked successful
            // only after the update returns, so an exception rolls it back.
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                shared.release(statement)
            }
        })
    }

    private suspend fun <T> insert(write: () -> T): T = CoroutinesRoom.execute(db, true, Callable {
        db.beginTransaction()
        try {
            // The write's result is returned only once the transaction is marked successful. On an
            // exception, endTransaction rolls the write back.
            write().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    })

    private fun <T> query(sql: String, bind: (RoomSQLiteQuery) -> Unit, read: (Cursor) -> T): T {
        // The argument count is the number of ? characters in the SQL; for example, loadBundle's
        // query gives 2.
        val statement = RoomSQLiteQuery.acquire(sql, sql.count { it == '?' })
        bind(statement)
        try {
            // use closes the cursor once read returns, and finally releases the query to Room's
            // pool, so read must not keep the cursor.
            return DBUtil.query(db, statement, false, null).use(read)
        } finally {
            statement.release()
        }
    }

    private suspend fun <T> select(sql: String, bind: (RoomSQLiteQuery) -> Unit, read: (Cursor) -> T): T =
        CoroutinesRoom.execute(db, false, DBUtil.createCancellationSignal()!!, Callable { query(sql, bind, read) })

    private fun <T> flow(sql: String, tables: Array<String>, bind: (RoomSQLiteQuery) -> Unit = {}, read: (Cursor) -> T): Flow<T> {
        // The query is acquired and bound once, when the Flow is created, and reused for every
        // rerun.
        val statement = RoomSQLiteQuery.acquire(sql, sql.count { it == '?' })
        bind(statement)
        return CoroutinesRoom.createFlow(db, false, tables, object : Callable<T> {
            override fun call(): T = DBUtil.query(db, statement, false, null).use(read)

            // The statement is released only when this Callable is garbage-collected, because the
            // Flow may rerun it at any time before then.
            protected fun finalize() = statement.release()
        })
    }

    private fun Cursor.gift(): StreamGift? {
        val id = getColumnIndexOrThrow("id")
        // A NULL id marks a row without a gift, as produced by getGiftsByCategory's join for an
        // empty category. Such a row yields null.
        if (isNull(id)) return null
        return StreamGift(
            id = getInt(id),
            price = getInt(getColumnIndexOrThrow("price")),
            icon = getString(getColumnIndexOrThrow("icon")),
            priority = StreamGift.PRIORITY.valueOf(getString(getColumnIndexOrThrow("priority"))),
            name = getString(getColumnIndexOrThrow("name")),
            selected = getInt(getColumnIndexOrThrow("selected")) != 0,
            animation = getString(getColumnIndexOrThrow("animation")),
            streamId = getLong(getColumnIndexOrThrow("streamId")),
            level = getInt(getColumnIndexOrThrow("level")),
            categoryId = getLong(getColumnIndexOrThrow("categoryId")),
            fullScreen = getInt(getColumnIndexOrThrow("fullScreen")) != 0
        )
    }

    private fun readGifts(cursor: Cursor): List<StreamGift> {
        val result = ArrayList<StreamGift>(cursor.count)
        // Rows for which gift() returns null are skipped.
        while (cursor.moveToNext()) cursor.gift()?.let(result::add)
        return result
    }

    /** Rows in query order, grouped by category; a gift without a stored category keeps its categoryId with empty fields. */
    private fun readGiftsWithCategory(cursor: Cursor): List<StreamGiftWithCategory> {
        // LinkedHashMap keeps the groups in first-seen order and merges rows that share a category
        // id.
        val groups = LinkedHashMap<Long, Pair<StreamGiftCategory, MutableList<StreamGift>>>()
        val idColumn = cursor.getColumnIndexOrThrow("category_all_gift_id")
        val nameColumn = cursor.getColumnIndexOrThrow("category_name")
        val orderColumn = cursor.getColumnIndexOrThrow("category_order")
        while (cursor.moveToNext()) {
            val gift = cursor.gift()
            val category = if (cursor.isNull(idColumn)) {
                // When the category columns are NULL, the gift's own categoryId is used with an
                // empty name and order 0. For example, a gift with categoryId 5 and no
                // gift_category row with id 5 goes into a group for category 5. If the row has no
                // gift either, continue skips it.
                StreamGiftCategory(gift?.categoryId ?: continue, "", 0)
            } else {
                StreamGiftCategory(cursor.getLong(idColumn), cursor.getString(nameColumn), cursor.getInt(orderColumn))
            }
            val group = groups.getOrPut(category.id) { category to ArrayList() }
            // A category row without a gift still creates its group, which stays empty.
            gift?.let(group.second::add)
        }
        return groups.values.map { StreamGiftWithCategory(it.first, it.second) }
    }

    private fun readBundles(cursor: Cursor): List<StreamBundle> {
        // Local helper that reads a text column by name, returning null when the column is NULL.
        fun text(name: String) = cursor.getColumnIndexOrThrow(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        val result = ArrayList<StreamBundle>(cursor.count)
        while (cursor.moveToNext()) {
            val oldPrice = text("oldPrice")
            val discount = text("discount")
            // key, source, priceStr and title must be non-NULL, or !! throws a
            // NullPointerException. source must also match a StreamBundleSource name, or valueOf
            // throws.
            result.add(
                StreamBundle(
                    key = text("key")!!,
                    source = StreamBundleSource.valueOf(text("source")!!),
                    amount = cursor.getInt(cursor.getColumnIndexOrThrow("amount")),
                    priceStr = text("priceStr")!!,
                    price = cursor.getDouble(cursor.getColumnIndexOrThrow("price")),
                    title = text("title")!!,
                    highlighted = cursor.getInt(cursor.getColumnIndexOrThrow("highlighted")) != 0,
                    specialOfferText = text("specialOfferText"),
                    selected = cursor.getInt(cursor.getColumnIndexOrThrow("selected")) != 0,
                    order = cursor.getInt(cursor.getColumnIndexOrThrow("order")),
                    specialOfferBundle = if (oldPrice != null && discount != null) SpecialOfferBundle(oldPrice, discount) else null
                )
            )
        }
        return result
    }
}
