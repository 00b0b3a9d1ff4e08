/*
 * Maps DialogEntity objects to and from rows of the dialogs table. It backs the DAO's suspending
 * writes, its one-shot list and single-row reads, a paged list and an observable list. Writes go
 * through pieces built once in the constructor: an insertion adapter, an update adapter and three
 * shared statements, each bound by position from an entity or from the arguments. Reads run a
 * SELECT, resolve each column index by name and rebuild rows with the same rules. Those rules turn
 * 0/1 integers into booleans, keep NULL columns as null, and decode badgeEntity through the shared
 * DialogsTypeConverter. Every write opens a transaction, marks it successful only after its
 * statement runs, and ends it in a finally block.
 */
package com.peltaza.app.dialog.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaza.app.dialog.db.converters.DialogsTypeConverter;
import com.peltaza.app.dialog.db.entity.DialogEntity;
import com.peltaza.app.dialog.db.entity.DialogEntityBadges;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements DialogsDao. Each suspending method returns the Object that CoroutinesRoom.execute
 * gives back, which is either the finished result or the coroutine suspension marker for the
 * passed Continuation.
 */
public final class DialogsDao_Impl implements DialogsDao {
    /**
     * Database that every statement, transaction and query here runs against. It is also handed to
     * each adapter and shared statement so they compile their SQL on it.
     */
    public final RoomDatabase __db;
    /**
     * Binds all 27 entity fields into the INSERT OR REPLACE statement. Both insert, for one
     * entity, and insertAll, for a list, use it.
     */
    public final EntityInsertionAdapter<DialogEntity> __insertionAdapterOfDialogEntity;
    /**
     * Reusable statement that deletes every row. Each clear call acquires it and releases it
     * afterwards.
     */
    public final SharedSQLiteStatement __preparedStmtOfClear;
    /**
     * Reusable statement that deletes the row for one userId. Each delete call acquires it and
     * releases it afterwards.
     */
    public final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Reusable draft update keyed by userId. It is used by updateDraft, the only method here that
     * executes SQL directly on the calling thread.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateDraft;
    /**
     * Binds the same 27 fields plus the userId key into UPDATE OR REPLACE. Only updateDialog uses
     * it.
     */
    public final EntityDeletionOrUpdateAdapter<DialogEntity> __updateAdapterOfDialogEntity;
    /**
     * One converter instance serves both directions. The bind methods write badges through its
     * gson field, and every read path turns the stored text back through toBlurredDialogBadges, so
     * both sides share one setup.
     */
    public final DialogsTypeConverter __dialogsTypeConverter = new DialogsTypeConverter();

    /**
     * Builds every adapter and shared statement up front. The anonymous binders reach
     * __dialogsTypeConverter through DialogsDao_Impl.this, and its field initializer has already
     * run before this constructor body starts.
     */
    public DialogsDao_Impl(RoomDatabase database) {
        this.__db = database;
        // With OR REPLACE, a row that collides with an existing row on a unique constraint deletes
        // the old row first. Insert therefore replaces an existing dialog instead of failing on
        // the conflict.
        this.__insertionAdapterOfDialogEntity = new EntityInsertionAdapter<DialogEntity>(database) {
            @Override
            public String createQuery() {
                // This column order fixes the placeholder indexes bind uses: column n takes index
                // n. Adding a column means adding its name here and a bind call at the matching
                // index in the same order.
                return "INSERT OR REPLACE INTO `dialogs` (`userId`,`ts`,`userReadTime`,`readTime`,`threadType`,`counts`,`name`,`lastMessage`,`lastUserId`,`isTyping`,`isSupport`,`isOnline`,`isVerified`,`image`,`draft`,`deep`,`incoming`,`outgoing`,`chatRequest`,`isBlurred`,`badgeEntity`,`isMutual`,`streamId`,`isOnLiveStream`,`isProduct`,`isExperience`,`isRecommended`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DialogEntity entity) {
                // Indexes 1 to 6 come from primitive fields, so they are never NULL. Int fields
                // such as threadType and counts are widened to long by bindLong without loss.
                statement.bindLong(1, entity.userId);
                statement.bindLong(2, entity.ts);
                statement.bindLong(3, entity.userReadTime);
                statement.bindLong(4, entity.readTime);
                statement.bindLong(5, entity.threadType);
                statement.bindLong(6, entity.counts);
                // A null text field is stored as SQL NULL, so the readers' cursor.isNull check
                // gives null back rather than an empty string.
                if (entity.name == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.name);
                }
                if (entity.lastMessage == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.lastMessage);
                }
                // lastUserId is a primitive long, so it is always stored as a number.
                statement.bindLong(9, entity.lastUserId);
                // Primitive booleans are stored as 1 for true and 0 for false. The readers treat
                // any non-zero value as true.
                statement.bindLong(10, entity.isTyping ? 1L : 0L);
                statement.bindLong(11, entity.isSupport ? 1L : 0L);
                statement.bindLong(12, entity.isOnline ? 1L : 0L);
                statement.bindLong(13, entity.isVerified ? 1L : 0L);
                if (entity.image == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.image);
                }
                if (entity.draft == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.draft);
                }
                statement.bindLong(16, entity.deep);
                statement.bindLong(17, entity.incoming);
                statement.bindLong(18, entity.outgoing);
                // Boxed Boolean fields keep three states: null becomes SQL NULL, true becomes 1
                // and false becomes 0. For example, chatRequest = false binds 0 at index 19, while
                // an absent chatRequest binds NULL and reads back as null, not false.
                Boolean chatRequest = entity.chatRequest;
                Integer chatRequestValue = chatRequest == null ? null : Integer.valueOf(chatRequest.booleanValue() ? 1 : 0);
                if (chatRequestValue == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, chatRequestValue.intValue());
                }
                // isBlurred follows the same three-state rule at index 20.
                Boolean isBlurred = entity.isBlurred;
                Integer isBlurredValue = isBlurred == null ? null : Integer.valueOf(isBlurred.booleanValue() ? 1 : 0);
                if (isBlurredValue == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, isBlurredValue.intValue());
                }
                // Badges are stored as JSON
                DialogsTypeConverter converter = DialogsDao_Impl.this.__dialogsTypeConverter;
                DialogEntityBadges badgeEntity = entity.badgeEntity;
                // A null badgeEntity skips gson and stores NULL. Otherwise the object is
                // serialized with DialogEntityBadges named explicitly as its type, and this JSON
                // text is what the readers later pass to toBlurredDialogBadges.
                String badgeJson = badgeEntity == null ? null : converter.gson.toJson(badgeEntity, DialogEntityBadges.class);
                if (badgeJson == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, badgeJson);
                }
                // isMutual is a separate boxed column at index 22. It is independent of
                // threadType, which is the value the paging and mutuals queries filter on.
                Boolean isMutual = entity.isMutual;
                Integer isMutualValue = isMutual == null ? null : Integer.valueOf(isMutual.booleanValue() ? 1 : 0);
                if (isMutualValue == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, isMutualValue.intValue());
                }
                // streamId is a boxed Long, unboxed only after the null check, because unboxing a
                // null Long throws NullPointerException.
                if (entity.streamId == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.streamId.longValue());
                }
                // isOnLiveStream follows the same three-state rule as chatRequest, at index 24.
                Boolean isOnLiveStream = entity.isOnLiveStream;
                Integer isOnLiveStreamValue = isOnLiveStream == null ? null : Integer.valueOf(isOnLiveStream.booleanValue() ? 1 : 0);
                if (isOnLiveStreamValue == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, isOnLiveStreamValue.intValue());
                }
                // The last three flags are primitive, so unlike the boxed flags above they always
                // hold 0 or 1 and never NULL.
                statement.bindLong(25, entity.isProduct ? 1L : 0L);
                statement.bindLong(26, entity.isExperience ? 1L : 0L);
                statement.bindLong(27, entity.isRecommended ? 1L : 0L);
            }
        };
        // Rewrites every column of the row whose userId matches the entity's; if no row matches,
        // nothing changes and no row is inserted. OR REPLACE lets the update go through by
        // removing another row that would break a unique constraint.
        this.__updateAdapterOfDialogEntity = new EntityDeletionOrUpdateAdapter<DialogEntity>(database) {
            @Override
            public String createQuery() {
                // Indexes 1 to 27 follow the same column order as the insert query, and index 28
                // is the WHERE key.
                return "UPDATE OR REPLACE `dialogs` SET `userId` = ?,`ts` = ?,`userReadTime` = ?,`readTime` = ?,`threadType` = ?,`counts` = ?,`name` = ?,`lastMessage` = ?,`lastUserId` = ?,`isTyping` = ?,`isSupport` = ?,`isOnline` = ?,`isVerified` = ?,`image` = ?,`draft` = ?,`deep` = ?,`incoming` = ?,`outgoing` = ?,`chatRequest` = ?,`isBlurred` = ?,`badgeEntity` = ?,`isMutual` = ?,`streamId` = ?,`isOnLiveStream` = ?,`isProduct` = ?,`isExperience` = ?,`isRecommended` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DialogEntity entity) {
                // This body repeats the insert binding for indexes 1 to 27. Any column change must
                // be made in both bind methods and in both query strings, or values will land in
                // the wrong columns.
                statement.bindLong(1, entity.userId);
                statement.bindLong(2, entity.ts);
                statement.bindLong(3, entity.userReadTime);
                statement.bindLong(4, entity.readTime);
                statement.bindLong(5, entity.threadType);
                statement.bindLong(6, entity.counts);
                if (entity.name == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.name);
                }
                if (entity.lastMessage == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.lastMessage);
                }
                statement.bindLong(9, entity.lastUserId);
                statement.bindLong(10, entity.isTyping ? 1L : 0L);
                statement.bindLong(11, entity.isSupport ? 1L : 0L);
                statement.bindLong(12, entity.isOnline ? 1L : 0L);
                statement.bindLong(13, entity.isVerified ? 1L : 0L);
                if (entity.image == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.image);
                }
                if (entity.draft == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.draft);
                }
                statement.bindLong(16, entity.deep);
                statement.bindLong(17, entity.incoming);
                statement.bindLong(18, entity.outgoing);
                Boolean chatRequest = entity.chatRequest;
                Integer chatRequestValue = chatRequest == null ? null : Integer.valueOf(chatRequest.booleanValue() ? 1 : 0);
                if (chatRequestValue == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, chatRequestValue.intValue());
                }
                Boolean isBlurred = entity.isBlurred;
                Integer isBlurredValue = isBlurred == null ? null : Integer.valueOf(isBlurred.booleanValue() ? 1 : 0);
                if (isBlurredValue == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, isBlurredValue.intValue());
                }
                // Badges are stored as JSON
                DialogsTypeConverter converter = DialogsDao_Impl.this.__dialogsTypeConverter;
                DialogEntityBadges badgeEntity = entity.badgeEntity;
                String badgeJson = badgeEntity == null ? null : converter.gson.toJson(badgeEntity, DialogEntityBadges.class);
                if (badgeJson == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, badgeJson);
                }
                Boolean isMutual = entity.isMutual;
                Integer isMutualValue = isMutual == null ? null : Integer.valueOf(isMutual.booleanValue() ? 1 : 0);
                if (isMutualValue == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, isMutualValue.intValue());
                }
                if (entity.streamId == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.streamId.longValue());
                }
                Boolean isOnLiveStream = entity.isOnLiveStream;
                Integer isOnLiveStreamValue = isOnLiveStream == null ? null : Integer.valueOf(isOnLiveStream.booleanValue() ? 1 : 0);
                if (isOnLiveStreamValue == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, isOnLiveStreamValue.intValue());
                }
                statement.bindLong(25, entity.isProduct ? 1L : 0L);
                statement.bindLong(26, entity.isExperience ? 1L : 0L);
                statement.bindLong(27, entity.isRecommended ? 1L : 0L);
                // The key comes from the same userId bound at index 1. The SET therefore leaves
                // userId unchanged, and an entity can only update the row that already carries its
                // userId.
                statement.bindLong(28, entity.userId);
            }
        };
        // Removes every dialog row; only clear uses it.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dialogs";
            }
        };
        // Removes the row for one userId; only delete uses it.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dialogs WHERE userId=?";
            }
        };
        // Replaces only the draft text of one userId's row and leaves every other column as it
        // was.
        this.__preparedStmtOfUpdateDraft = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE dialogs SET draft =? WHERE userId=?";
            }
        };
    }

    /**
     * Passing true makes CoroutinesRoom.execute run the callable on the database's transaction
     * executor. The callable itself still opens and closes the transaction around the insert.
     */
    @Override
    public Object insert(final DialogEntity dialogEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DialogsDao_Impl.this.__db.beginTransaction();
                try {
                    // If insert throws, setTransactionSuccessful is skipped, so endTransaction in
                    // finally rolls the write back and the exception reaches the suspended caller.
                    DialogsDao_Impl.this.__insertionAdapterOfDialogEntity.insert(dialogEntity);
                    DialogsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DialogsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * All rows are written in one transaction, so a failure partway through rolls back the rows
     * this call already inserted. An empty list executes no statement and leaves the table
     * unchanged.
     */
    @Override
    public Object insertAll(final List<DialogEntity> dialogs, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DialogsDao_Impl.this.__db.beginTransaction();
                try {
                    // Each entity is bound and executed in list order on the shared insert
                    // statement. If a later entity collides on a unique constraint with an earlier
                    // one, the later entity wins under OR REPLACE.
                    DialogsDao_Impl.this.__insertionAdapterOfDialogEntity.insert(dialogs);
                    DialogsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DialogsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * handle returns the number of rows it changed, and that count is dropped here. Updating a
     * userId that has no row therefore completes normally with no effect.
     */
    @Override
    public Object updateDialog(final DialogEntity dialog, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DialogsDao_Impl.this.__db.beginTransaction();
                try {
                    // The WHERE key is read from dialog.userId, so the passed entity must carry
                    // the userId of the row to change.
                    DialogsDao_Impl.this.__updateAdapterOfDialogEntity.handle(dialog);
                    DialogsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DialogsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction begins and released in
                // finally after it ends, so it returns for reuse even when the delete throws.
                SupportSQLiteStatement statement = DialogsDao_Impl.this.__preparedStmtOfClear.acquire();
                DialogsDao_Impl.this.__db.beginTransaction();
                try {
                    // Deletes all rows, including the threadType 105 rows that pagingSource leaves
                    // out. Because the dialogs table changes, observers of getMutuals and the
                    // paging source are invalidated after the commit.
                    statement.executeUpdateDelete();
                    DialogsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DialogsDao_Impl.this.__db.endTransaction();
                    // Release comes after endTransaction so the statement is not handed back while
                    // its transaction is still open.
                    DialogsDao_Impl.this.__preparedStmtOfClear.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * userId is bound to the statement before the transaction opens. A userId with no row deletes
     * nothing and still completes normally.
     */
    @Override
    public Object delete(final long userId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquiring the shared statement gives this call exclusive use of it until release
                // in finally, so concurrent deletes do not overwrite each other's bound userId.
                SupportSQLiteStatement statement = DialogsDao_Impl.this.__preparedStmtOfDelete.acquire();
                statement.bindLong(1, userId);
                DialogsDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DialogsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DialogsDao_Impl.this.__db.endTransaction();
                    DialogsDao_Impl.this.__preparedStmtOfDelete.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Returns a paging source that runs the query below once per page with LIMIT and OFFSET. It
     * invalidates itself when the dialogs table named here changes, so the list reloads after any
     * write in this class.
     */
    @Override
    public PagingSource<Integer, DialogEntity> pagingSource() {
        // Mutual dialogs (threadType 105) are excluded from the paged list
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM dialogs WHERE threadType NOT IN (SELECT threadType FROM dialogs WHERE threadType = 105) ORDER BY ts DESC", 0);
        // The subquery yields 105 once per such row, or nothing when none exist, and NOT IN then
        // drops only rows of that type. Sorting by ts DESC puts the newest dialog first. For
        // example, rows of types 1, 105 and 2 give pages holding only the type 1 and type 2 rows.
        return new LimitOffsetPagingSource<DialogEntity>(statement, this.__db, "dialogs") {
            @Override
            public List<DialogEntity> convertRows(Cursor cursor) {
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                int tsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                int userReadTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userReadTime");
                int readTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "readTime");
                int threadTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "threadType");
                int countsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "counts");
                int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int lastMessageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                int lastUserIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastUserId");
                int isTypingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTyping");
                int isSupportColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSupport");
                int isOnlineColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
                int isVerifiedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isVerified");
                int imageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                int draftColumn = CursorUtil.getColumnIndexOrThrow(cursor, "draft");
                int deepColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deep");
                int incomingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "incoming");
                int outgoingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "outgoing");
                int chatRequestColumn = CursorUtil.getColumnIndexOrThrow(cursor, "chatRequest");
                int isBlurredColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isBlurred");
                int badgeEntityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "badgeEntity");
                int isMutualColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMutual");
                int streamIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamId");
                int isOnLiveStreamColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnLiveStream");
                int isProductColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isProduct");
                int isExperienceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isExperience");
                int isRecommendedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isRecommended");
                // Sized to the page's row count so the list does not grow while it fills.
                ArrayList<DialogEntity> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Fields are read in constructor order. The paging, list, single-row and
                    // LiveData readers all decode a row by the same rules.
                    long userId = cursor.getLong(userIdColumn);
                    long ts = cursor.getLong(tsColumn);
                    long userReadTime = cursor.getLong(userReadTimeColumn);
                    long readTime = cursor.getLong(readTimeColumn);
                    int threadType = cursor.getInt(threadTypeColumn);
                    int counts = cursor.getInt(countsColumn);
                    // isNull is checked first so that a stored NULL comes back as null for
                    // nullable text.
                    String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                    String lastMessage = cursor.isNull(lastMessageColumn) ? null : cursor.getString(lastMessageColumn);
                    long lastUserId = cursor.getLong(lastUserIdColumn);
                    // Any non-zero stored value reads as true, so 1 and, for example, 2 both give
                    // true; only 0 gives false.
                    boolean isTyping = cursor.getInt(isTypingColumn) != 0;
                    boolean isSupport = cursor.getInt(isSupportColumn) != 0;
                    boolean isOnline = cursor.getInt(isOnlineColumn) != 0;
                    boolean isVerified = cursor.getInt(isVerifiedColumn) != 0;
                    String image = cursor.isNull(imageColumn) ? null : cursor.getString(imageColumn);
                    String draft = cursor.isNull(draftColumn) ? null : cursor.getString(draftColumn);
                    int deep = cursor.getInt(deepColumn);
                    int incoming = cursor.getInt(incomingColumn);
                    int outgoing = cursor.getInt(outgoingColumn);
                    // Boxed flags are decoded in two steps: NULL stays null, otherwise the integer
                    // becomes true when non-zero. A stored 0 therefore reads back as false, not
                    // null, which matches what bind wrote.
                    Integer chatRequestValue = cursor.isNull(chatRequestColumn) ? null : Integer.valueOf(cursor.getInt(chatRequestColumn));
                    Boolean chatRequest = chatRequestValue == null ? null : Boolean.valueOf(chatRequestValue.intValue() != 0);
                    Integer isBlurredValue = cursor.isNull(isBlurredColumn) ? null : Integer.valueOf(cursor.getInt(isBlurredColumn));
                    Boolean isBlurred = isBlurredValue == null ? null : Boolean.valueOf(isBlurredValue.intValue() != 0);
                    // The raw JSON text, or null for a NULL column, goes to the same converter
                    // whose gson wrote it, and its result is stored in the entity as returned.
                    DialogEntityBadges badgeEntity = DialogsDao_Impl.this.__dialogsTypeConverter.toBlurredDialogBadges(cursor.isNull(badgeEntityColumn) ? null : cursor.getString(badgeEntityColumn));
                    Integer isMutualValue = cursor.isNull(isMutualColumn) ? null : Integer.valueOf(cursor.getInt(isMutualColumn));
                    Boolean isMutual = isMutualValue == null ? null : Boolean.valueOf(isMutualValue.intValue() != 0);
                    // streamId keeps NULL as null instead of turning it into a number.
                    Long streamId = cursor.isNull(streamIdColumn) ? null : Long.valueOf(cursor.getLong(streamIdColumn));
                    Integer isOnLiveStreamValue = cursor.isNull(isOnLiveStreamColumn) ? null : Integer.valueOf(cursor.getInt(isOnLiveStreamColumn));
                    Boolean isOnLiveStream = isOnLiveStreamValue == null ? null : Boolean.valueOf(isOnLiveStreamValue.intValue() != 0);
                    boolean isProduct = cursor.getInt(isProductColumn) != 0;
                    boolean isExperience = cursor.getInt(isExperienceColumn) != 0;
                    boolean isRecommended = cursor.getInt(isRecommendedColumn) != 0;
                    // Arguments reach the DialogEntity constructor by position, so their order
                    // must match its parameter list. Swapping two same-typed values such as ts and
                    // readTime would still compile but store them in the wrong fields.
                    result.add(new DialogEntity(userId, ts, userReadTime, readTime, threadType, counts, name, lastMessage, lastUserId, isTyping, isSupport, isOnline, isVerified, image, draft, deep, incoming, outgoing, chatRequest, isBlurred, badgeEntity, isMutual, streamId, isOnLiveStream, isProduct, isExperience, isRecommended));
                }
                return result;
            }
        };
    }

    /**
     * One-shot read of every dialog, newest first, including threadType 105 rows. false tells
     * CoroutinesRoom.execute that no transaction is needed, and the signal lets cancelling the
     * coroutine cancel the call.
     */
    @Override
    public Object getDialogs(Continuation<? super List<DialogEntity>> continuation) {
        // The query is acquired outside the callable and released in its finally, so each call
        // owns a query for exactly one run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM dialogs ORDER BY ts DESC", 0);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<DialogEntity>>() {
            @Override
            public List<DialogEntity> call() throws Exception {
                // false means the cursor is used as returned rather than first copied into memory.
                Cursor cursor = DBUtil.query(DialogsDao_Impl.this.__db, statement, false, null);
                try {
                    int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int tsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    int userReadTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userReadTime");
                    int readTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "readTime");
                    int threadTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "threadType");
                    int countsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "counts");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int lastMessageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                    int lastUserIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastUserId");
                    int isTypingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTyping");
                    int isSupportColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSupport");
                    int isOnlineColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
                    int isVerifiedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isVerified");
                    int imageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                    int draftColumn = CursorUtil.getColumnIndexOrThrow(cursor, "draft");
                    int deepColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deep");
                    int incomingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "incoming");
                    int outgoingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "outgoing");
                    int chatRequestColumn = CursorUtil.getColumnIndexOrThrow(cursor, "chatRequest");
                    int isBlurredColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isBlurred");
                    int badgeEntityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "badgeEntity");
                    int isMutualColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMutual");
                    int streamIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamId");
                    int isOnLiveStreamColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnLiveStream");
                    int isProductColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isProduct");
                    int isExperienceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isExperience");
                    int isRecommendedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isRecommended");
                    // An empty table gives an empty list rather than null.
                    ArrayList<DialogEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long userId = cursor.getLong(userIdColumn);
                        long ts = cursor.getLong(tsColumn);
                        long userReadTime = cursor.getLong(userReadTimeColumn);
                        long readTime = cursor.getLong(readTimeColumn);
                        int threadType = cursor.getInt(threadTypeColumn);
                        int counts = cursor.getInt(countsColumn);
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        String lastMessage = cursor.isNull(lastMessageColumn) ? null : cursor.getString(lastMessageColumn);
                        long lastUserId = cursor.getLong(lastUserIdColumn);
                        boolean isTyping = cursor.getInt(isTypingColumn) != 0;
                        boolean isSupport = cursor.getInt(isSupportColumn) != 0;
                        boolean isOnline = cursor.getInt(isOnlineColumn) != 0;
                        boolean isVerified = cursor.getInt(isVerifiedColumn) != 0;
                        String image = cursor.isNull(imageColumn) ? null : cursor.getString(imageColumn);
                        String draft = cursor.isNull(draftColumn) ? null : cursor.getString(draftColumn);
                        int deep = cursor.getInt(deepColumn);
                        int incoming = cursor.getInt(incomingColumn);
                        int outgoing = cursor.getInt(outgoingColumn);
                        Integer chatRequestValue = cursor.isNull(chatRequestColumn) ? null : Integer.valueOf(cursor.getInt(chatRequestColumn));
                        // Same three-state decoding as the paging reader, written with if blocks
                        // instead of conditional expressions.
                        Boolean chatRequest;
                        if (chatRequestValue == null) {
                            chatRequest = null;
                        } else {
                            chatRequest = Boolean.valueOf(chatRequestValue.intValue() != 0);
                        }
                        Integer isBlurredValue = cursor.isNull(isBlurredColumn) ? null : Integer.valueOf(cursor.getInt(isBlurredColumn));
                        Boolean isBlurred;
                        if (isBlurredValue == null) {
                            isBlurred = null;
                        } else {
                            isBlurred = Boolean.valueOf(isBlurredValue.intValue() != 0);
                        }
                        DialogEntityBadges badgeEntity = DialogsDao_Impl.this.__dialogsTypeConverter.toBlurredDialogBadges(cursor.isNull(badgeEntityColumn) ? null : cursor.getString(badgeEntityColumn));
                        Integer isMutualValue = cursor.isNull(isMutualColumn) ? null : Integer.valueOf(cursor.getInt(isMutualColumn));
                        Boolean isMutual;
                        if (isMutualValue == null) {
                            isMutual = null;
                        } else {
                            isMutual = Boolean.valueOf(isMutualValue.intValue() != 0);
                        }
                        // A NULL streamId stays null, exactly as in the paging reader.
                        Long streamId;
                        if (cursor.isNull(streamIdColumn)) {
                            streamId = null;
                        } else {
                            streamId = Long.valueOf(cursor.getLong(streamIdColumn));
                        }
                        Integer isOnLiveStreamValue = cursor.isNull(isOnLiveStreamColumn) ? null : Integer.valueOf(cursor.getInt(isOnLiveStreamColumn));
                        Boolean isOnLiveStream;
                        if (isOnLiveStreamValue == null) {
                            isOnLiveStream = null;
                        } else {
                            isOnLiveStream = Boolean.valueOf(isOnLiveStreamValue.intValue() != 0);
                        }
                        boolean isProduct = cursor.getInt(isProductColumn) != 0;
                        boolean isExperience = cursor.getInt(isExperienceColumn) != 0;
                        boolean isRecommended = cursor.getInt(isRecommendedColumn) != 0;
                        result.add(new DialogEntity(userId, ts, userReadTime, readTime, threadType, counts, name, lastMessage, lastUserId, isTyping, isSupport, isOnline, isVerified, image, draft, deep, incoming, outgoing, chatRequest, isBlurred, badgeEntity, isMutual, streamId, isOnLiveStream, isProduct, isExperience, isRecommended));
                    }
                    // cursor.close and statement.release run in finally, so a decode error still
                    // frees both before the exception reaches the caller.
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the dialog for one userId, or null when no row matches.
     */
    @Override
    public Object getDialog(long userId, Continuation<? super DialogEntity> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM dialogs WHERE userId =?", 1);
        // The argument is bound before execution starts, so the callable only runs an already
        // bound query.
        statement.bindLong(1, userId);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<DialogEntity>() {
            @Override
            public DialogEntity call() throws Exception {
                // Starts as null and stays null unless a row is found.
                DialogEntity dialogEntity = null;
                Cursor cursor = DBUtil.query(DialogsDao_Impl.this.__db, statement, false, null);
                try {
                    int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int tsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    int userReadTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userReadTime");
                    int readTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "readTime");
                    int threadTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "threadType");
                    int countsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "counts");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int lastMessageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                    int lastUserIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastUserId");
                    int isTypingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTyping");
                    int isSupportColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSupport");
                    int isOnlineColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
                    int isVerifiedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isVerified");
                    int imageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                    int draftColumn = CursorUtil.getColumnIndexOrThrow(cursor, "draft");
                    int deepColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deep");
                    int incomingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "incoming");
                    int outgoingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "outgoing");
                    int chatRequestColumn = CursorUtil.getColumnIndexOrThrow(cursor, "chatRequest");
                    int isBlurredColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isBlurred");
                    int badgeEntityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "badgeEntity");
                    int isMutualColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMutual");
                    int streamIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamId");
                    int isOnLiveStreamColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnLiveStream");
                    int isProductColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isProduct");
                    int isExperienceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isExperience");
                    int isRecommendedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isRecommended");
                    // Only the first row is read; any further rows matching the same userId would
                    // be ignored.
                    if (cursor.moveToFirst()) {
                        // Named dialogUserId so it does not clash with the userId parameter of the
                        // enclosing method.
                        long dialogUserId = cursor.getLong(userIdColumn);
                        long ts = cursor.getLong(tsColumn);
                        long userReadTime = cursor.getLong(userReadTimeColumn);
                        long readTime = cursor.getLong(readTimeColumn);
                        int threadType = cursor.getInt(threadTypeColumn);
                        int counts = cursor.getInt(countsColumn);
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        String lastMessage = cursor.isNull(lastMessageColumn) ? null : cursor.getString(lastMessageColumn);
                        long lastUserId = cursor.getLong(lastUserIdColumn);
                        boolean isTyping = cursor.getInt(isTypingColumn) != 0;
                        boolean isSupport = cursor.getInt(isSupportColumn) != 0;
                        boolean isOnline = cursor.getInt(isOnlineColumn) != 0;
                        boolean isVerified = cursor.getInt(isVerifiedColumn) != 0;
                        String image = cursor.isNull(imageColumn) ? null : cursor.getString(imageColumn);
                        String draft = cursor.isNull(draftColumn) ? null : cursor.getString(draftColumn);
                        int deep = cursor.getInt(deepColumn);
                        int incoming = cursor.getInt(incomingColumn);
                        int outgoing = cursor.getInt(outgoingColumn);
                        Integer chatRequestValue = cursor.isNull(chatRequestColumn) ? null : Integer.valueOf(cursor.getInt(chatRequestColumn));
                        Boolean chatRequest;
                        if (chatRequestValue == null) {
                            chatRequest = null;
                        } else {
                            chatRequest = Boolean.valueOf(chatRequestValue.intValue() != 0);
                        }
                        Integer isBlurredValue = cursor.isNull(isBlurredColumn) ? null : Integer.valueOf(cursor.getInt(isBlurredColumn));
                        Boolean isBlurred;
                        if (isBlurredValue == null) {
                            isBlurred = null;
                        } else {
                            isBlurred = Boolean.valueOf(isBlurredValue.intValue() != 0);
                        }
                        DialogEntityBadges badgeEntity = DialogsDao_Impl.this.__dialogsTypeConverter.toBlurredDialogBadges(cursor.isNull(badgeEntityColumn) ? null : cursor.getString(badgeEntityColumn));
                        Integer isMutualValue = cursor.isNull(isMutualColumn) ? null : Integer.valueOf(cursor.getInt(isMutualColumn));
                        Boolean isMutual;
                        if (isMutualValue == null) {
                            isMutual = null;
                        } else {
                            isMutual = Boolean.valueOf(isMutualValue.intValue() != 0);
                        }
                        Long streamId;
                        if (cursor.isNull(streamIdColumn)) {
                            streamId = null;
                        } else {
                            streamId = Long.valueOf(cursor.getLong(streamIdColumn));
                        }
                        Integer isOnLiveStreamValue = cursor.isNull(isOnLiveStreamColumn) ? null : Integer.valueOf(cursor.getInt(isOnLiveStreamColumn));
                        Boolean isOnLiveStream;
                        if (isOnLiveStreamValue == null) {
                            isOnLiveStream = null;
                        } else {
                            isOnLiveStream = Boolean.valueOf(isOnLiveStreamValue.intValue() != 0);
                        }
                        boolean isProduct = cursor.getInt(isProductColumn) != 0;
                        boolean isExperience = cursor.getInt(isExperienceColumn) != 0;
                        boolean isRecommended = cursor.getInt(isRecommendedColumn) != 0;
                        dialogEntity = new DialogEntity(dialogUserId, ts, userReadTime, readTime, threadType, counts, name, lastMessage, lastUserId, isTyping, isSupport, isOnline, isVerified, image, draft, deep, incoming, outgoing, chatRequest, isBlurred, badgeEntity, isMutual, streamId, isOnLiveStream, isProduct, isExperience, isRecommended);
                    }
                    // Still null here when moveToFirst found no row, which tells the caller the
                    // dialog is absent.
                    return dialogEntity;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Unlike the other writes, this method does not suspend. It runs the update and its
     * transaction on whatever thread calls it and returns only when they are done.
     */
    @Override
    public void updateDraft(final long userId, final String draft) {
        // Fails with an exception when called from inside a suspending transaction, where this
        // blocking call does not belong.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfUpdateDraft.acquire();
        // Placeholder 1 takes the new draft and placeholder 2 the userId, matching their order in
        // the UPDATE text.
        statement.bindString(1, draft);
        statement.bindLong(2, userId);
        this.__db.beginTransaction();
        try {
            // A userId with no row updates nothing, and in a matching row every column except
            // draft is left untouched.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction so the statement returns to its shared slot even when
            // the update throws.
            this.__preparedStmtOfUpdateDraft.release(statement);
        }
    }

    /**
     * Returns LiveData that reruns the query while observed, whenever the dialogs table is
     * invalidated. Each run yields at most the two newest threadType 105 rows.
     */
    @Override
    public LiveData<List<DialogEntity>> getMutuals() {
        // This query is acquired once and reused by every rerun of the callable. For that reason
        // it is released only in finalize, not in the callable's finally.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM dialogs WHERE threadType= 105 ORDER BY ts DESC LIMIT 2", 0);
        // The table list tells the invalidation tracker which writes trigger a rerun, and false
        // means each rerun executes outside a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"dialogs"}, false, new Callable<List<DialogEntity>>() {
            @Override
            public List<DialogEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(DialogsDao_Impl.this.__db, statement, false, null);
                try {
                    int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int tsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    int userReadTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userReadTime");
                    int readTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "readTime");
                    int threadTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "threadType");
                    int countsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "counts");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int lastMessageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                    int lastUserIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastUserId");
                    int isTypingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTyping");
                    int isSupportColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSupport");
                    int isOnlineColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
                    int isVerifiedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isVerified");
                    int imageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                    int draftColumn = CursorUtil.getColumnIndexOrThrow(cursor, "draft");
                    int deepColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deep");
                    int incomingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "incoming");
                    int outgoingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "outgoing");
                    int chatRequestColumn = CursorUtil.getColumnIndexOrThrow(cursor, "chatRequest");
                    int isBlurredColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isBlurred");
                    int badgeEntityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "badgeEntity");
                    int isMutualColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMutual");
                    int streamIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamId");
                    int isOnLiveStreamColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOnLiveStream");
                    int isProductColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isProduct");
                    int isExperienceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isExperience");
                    int isRecommendedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isRecommended");
                    // LIMIT 2 caps the result, so this list never holds more than two entities.
                    ArrayList<DialogEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long userId = cursor.getLong(userIdColumn);
                        long ts = cursor.getLong(tsColumn);
                        long userReadTime = cursor.getLong(userReadTimeColumn);
                        long readTime = cursor.getLong(readTimeColumn);
                        int threadType = cursor.getInt(threadTypeColumn);
                        int counts = cursor.getInt(countsColumn);
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        String lastMessage = cursor.isNull(lastMessageColumn) ? null : cursor.getString(lastMessageColumn);
                        long lastUserId = cursor.getLong(lastUserIdColumn);
                        boolean isTyping = cursor.getInt(isTypingColumn) != 0;
                        boolean isSupport = cursor.getInt(isSupportColumn) != 0;
                        boolean isOnline = cursor.getInt(isOnlineColumn) != 0;
                        boolean isVerified = cursor.getInt(isVerifiedColumn) != 0;
                        String image = cursor.isNull(imageColumn) ? null : cursor.getString(imageColumn);
                        String draft = cursor.isNull(draftColumn) ? null : cursor.getString(draftColumn);
                        int deep = cursor.getInt(deepColumn);
                        int incoming = cursor.getInt(incomingColumn);
                        int outgoing = cursor.getInt(outgoingColumn);
                        Integer chatRequestValue = cursor.isNull(chatRequestColumn) ? null : Integer.valueOf(cursor.getInt(chatRequestColumn));
                        Boolean chatRequest;
                        if (chatRequestValue == null) {
                            chatRequest = null;
                        } else {
                            chatRequest = Boolean.valueOf(chatRequestValue.intValue() != 0);
                        }
                        Integer isBlurredValue = cursor.isNull(isBlurredColumn) ? null : Integer.valueOf(cursor.getInt(isBlurredColumn));
                        Boolean isBlurred;
                        if (isBlurredValue == null) {
                            isBlurred = null;
                        } else {
                            isBlurred = Boolean.valueOf(isBlurredValue.intValue() != 0);
                        }
                        DialogEntityBadges badgeEntity = DialogsDao_Impl.this.__dialogsTypeConverter.toBlurredDialogBadges(cursor.isNull(badgeEntityColumn) ? null : cursor.getString(badgeEntityColumn));
                        Integer isMutualValue = cursor.isNull(isMutualColumn) ? null : Integer.valueOf(cursor.getInt(isMutualColumn));
                        Boolean isMutual;
                        if (isMutualValue == null) {
                            isMutual = null;
                        } else {
                            isMutual = Boolean.valueOf(isMutualValue.intValue() != 0);
                        }
                        Long streamId;
                        if (cursor.isNull(streamIdColumn)) {
                            streamId = null;
                        } else {
                            streamId = Long.valueOf(cursor.getLong(streamIdColumn));
                        }
                        Integer isOnLiveStreamValue = cursor.isNull(isOnLiveStreamColumn) ? null : Integer.valueOf(cursor.getInt(isOnLiveStreamColumn));
                        Boolean isOnLiveStream;
                        if (isOnLiveStreamValue == null) {
                            isOnLiveStream = null;
                        } else {
                            isOnLiveStream = Boolean.valueOf(isOnLiveStreamValue.intValue() != 0);
                        }
                        boolean isProduct = cursor.getInt(isProductColumn) != 0;
                        boolean isExperience = cursor.getInt(isExperienceColumn) != 0;
                        boolean isRecommended = cursor.getInt(isRecommendedColumn) != 0;
                        result.add(new DialogEntity(userId, ts, userReadTime, readTime, threadType, counts, name, lastMessage, lastUserId, isTyping, isSupport, isOnline, isVerified, image, draft, deep, incoming, outgoing, chatRequest, isBlurred, badgeEntity, isMutual, streamId, isOnLiveStream, isProduct, isExperience, isRecommended));
                    }
                    // Each rerun builds a fresh list, and the LiveData then delivers it to
                    // observers.
                    return result;
                } finally {
                    // Only the cursor is closed per run, so the query stays bound and ready for
                    // the next rerun.
                    cursor.close();
                }
            }

            // Releases the shared query when the callable is garbage-collected, because only then
            // can no further rerun use it.
            @Override
            public void finalize() {
                statement.release();
            }
        });
    }
}
