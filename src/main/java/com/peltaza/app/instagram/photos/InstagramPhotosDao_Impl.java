/*
 * Stores and reads InstagramImage rows in the photos_insta table through Room. The constructor
 * builds two write adapters once: an insertion adapter whose INSERT OR REPLACE overwrites a
 * conflicting row instead of failing, and an update adapter that matches rows by user_id and
 * index. insert and insertAll suspend through CoroutinesRoom.execute, each wrapped in its own
 * transaction, while update blocks its caller. loadAllByUserId returns LiveData that reruns its
 * query whenever Room's invalidation tracker reports a change to photos_insta.
 */
package com.peltaza.app.instagram.photos;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaza.app.instagram.InstagramImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class InstagramPhotosDao_Impl implements InstagramPhotosDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<InstagramImage> __insertionAdapterOfInstagramImage;
    public final EntityDeletionOrUpdateAdapter<InstagramImage> __updateAdapterOfInstagramImage;

    public InstagramPhotosDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfInstagramImage = new EntityInsertionAdapter<InstagramImage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `photos_insta` (`user_id`,`index`,`url`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InstagramImage value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getIndex());
                // A null url is bound as SQL NULL, which loadAllByUserId maps back to a null url.
                if (value.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUrl());
                }
            }
        };
        this.__updateAdapterOfInstagramImage = new EntityDeletionOrUpdateAdapter<InstagramImage>(database) {
            @Override
            public String createQuery() {
                // The first three placeholders carry the new values and the last two locate the
                // row; both sets come from the same object, so user_id and index are rewritten
                // with their own values and only url can actually change.
                return "UPDATE OR ABORT `photos_insta` SET `user_id` = ?,`index` = ?,`url` = ? WHERE `user_id` = ? AND `index` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InstagramImage value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getIndex());
                statement.bindString(3, value.getUrl());
                // Positions 4 and 5 fill the WHERE clause, so if no row has this user_id and index
                // the statement changes nothing and raises no error.
                statement.bindLong(4, value.getUserId());
                statement.bindLong(5, value.getIndex());
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public Object insert(final InstagramImage obj, Continuation<? super Unit> continuation) {
        // The true flag tells Room the callable runs a transaction; Unit is handed back through
        // the continuation once the block finishes.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                InstagramPhotosDao_Impl.this.__db.beginTransaction();
                try {
                    InstagramPhotosDao_Impl.this.__insertionAdapterOfInstagramImage.insert(obj);
                    // This must come before endTransaction in the finally block, otherwise the
                    // insert is rolled back.
                    InstagramPhotosDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InstagramPhotosDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void update(final InstagramImage obj) {
        // update is a plain blocking call, so this guard throws if it is entered while a
        // suspending Room transaction is active.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows it changed, which is dropped here.
            this.__updateAdapterOfInstagramImage.handle(obj);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Object insertAll(final List<? extends InstagramImage> list, Continuation<? super List<Long>> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // Throws if this block ever ends up on the main thread.
                InstagramPhotosDao_Impl.this.__db.assertNotMainThread();
                InstagramPhotosDao_Impl.this.__db.beginTransaction();
                try {
                    // IDs come back in the same order as the input list; an empty list gives an
                    // empty result and commits an empty transaction.
                    List<Long> insertAndReturnIdsList = InstagramPhotosDao_Impl.this.__insertionAdapterOfInstagramImage.insertAndReturnIdsList(list);
                    InstagramPhotosDao_Impl.this.__db.setTransactionSuccessful();
                    return insertAndReturnIdsList;
                } finally {
                    InstagramPhotosDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<InstagramImage>> loadAllByUserId(long userId) {
        // The query object comes from Room's pool with one argument slot; it is returned in
        // finalize rather than after the first run, because the LiveData may rerun the callable
        // many times.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from photos_insta WHERE user_id = ?", 1);
        acquire.bindLong(1, userId);
        // false means the query is not run inside a transaction; the callable reruns on each
        // invalidation of photos_insta.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"photos_insta"}, false, new Callable<List<InstagramImage>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<InstagramImage> call() throws Exception {
                // Each rerun opens a fresh cursor, and the finally block closes it even if mapping
                // a row throws.
                Cursor query = DBUtil.query(InstagramPhotosDao_Impl.this.__db, acquire, false, null);
                try {
                    // Column positions are looked up by name once per run rather than once per
                    // row; a missing column throws.
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                    int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(query, "index");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(query, "url");
                    // Capacity is preset from the row count, so the list never has to grow while
                    // rows are copied.
                    ArrayList<InstagramImage> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new InstagramImage(query.getLong(_cursorIndexOfUserId), query.getLong(_cursorIndexOfIndex), query.isNull(_cursorIndexOfUrl) ? null : query.getString(_cursorIndexOfUrl)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}
