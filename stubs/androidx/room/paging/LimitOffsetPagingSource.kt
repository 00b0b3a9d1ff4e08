// Stand-in for androidx.room:room-paging's LimitOffsetPagingSource: Maven Central serves room-paging only at
// 2.8.x, built for Room 2.8, and this app runs Room 2.4.2 (with paging 3.3.6). It pages over the DAO's query
// with LIMIT/OFFSET, counting the rows in the same transaction, and invalidates itself when Room reports a
// write to any of the given tables, so the pager loads again.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: MutableSet<String>) = invalidate()
    }
    private val registered = AtomicBoolean(false)

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override val jumpingSupported: Boolean get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> = withContext(Dispatchers.IO) {
        if (registered.compareAndSet(false, true)) {
            db.invalidationTracker.addWeakObserver(observer)
            registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
        }
        // Picks up writes not yet reported, so a load never starts from stale data.
        db.invalidationTracker.refreshVersionsSync()
        val page = db.runInTransaction<LoadResult<Int, Value>> { loadPage(params) }
        if (invalid) LoadResult.Invalid() else page
    }

    private fun loadPage(params: LoadParams<Int>): LoadResult<Int, Value> {
        val count = count()
        val key = params.key ?: 0
        val (offset, limit) = when (params) {
            is LoadParams.Prepend -> maxOf(0, key - params.loadSize) to minOf(key, params.loadSize)
            is LoadParams.Append -> key to params.loadSize
            // A refresh past the end shows the last page instead.
            is LoadParams.Refresh -> (if (key >= count) maxOf(0, count - params.loadSize) else key) to params.loadSize
        }
        val data = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT $limit OFFSET $offset") { convertRows(it) }
        val end = offset + data.size
        return LoadResult.Page(
            data = data,
            prevKey = if (offset <= 0) null else offset,
            nextKey = if (data.isEmpty() || end >= count) null else end,
            itemsBefore = offset,
            itemsAfter = maxOf(0, count - end)
        )
    }

    private fun count(): Int = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") {
        if (it.moveToFirst()) it.getInt(0) else 0
    }

    private fun <T> query(sql: String, read: (Cursor) -> T): T {
        val statement = RoomSQLiteQuery.acquire(sql, sourceQuery.argCount)
        statement.copyArgumentsFrom(sourceQuery)
        val cursor = db.query(statement)
        try {
            return read(cursor)
        } finally {
            cursor.close()
            statement.release()
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}
