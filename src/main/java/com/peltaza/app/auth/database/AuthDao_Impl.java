/*
 * Stores and reads a sign-in record in the Room table auth, implementing AuthDao with methods that
 * take a Continuation and return through it. Writes go through an insertion adapter that binds an
 * Auth into an INSERT OR REPLACE and stores its AuthType as the constant's name. Reads run SELECT
 * queries limited to one row and map that row back, turning the stored name into an AuthType with
 * a matching switch. Every call is handed to CoroutinesRoom.execute with the same RoomDatabase,
 * which runs the block and resumes the caller with its result.
 */
package com.peltaza.app.auth.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaza.app.auth.AuthType;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AuthDao_Impl implements AuthDao {
    /**
     * The database shared by the insertion adapter and by every query below.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by each saveAuth call, so the constructor must
     * finish before any insert.
     */
    public final EntityInsertionAdapter<Auth> __insertionAdapterOfAuth;

    public AuthDao_Impl(RoomDatabase _db) {
        this.__db = _db;
        this.__insertionAdapterOfAuth = new EntityInsertionAdapter<Auth>(_db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes on a unique or primary key is overwritten
                // instead of making the insert fail; which column is the key is set by the Auth
                // entity.
                return "INSERT OR REPLACE INTO `auth` (`user_id`,`access_token`,`refresh_token`,`type`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Auth value) {
                // Placeholders are 1-based and follow the column order in the query; user_id is
                // bound with no null check, while the other three columns become SQL NULL when
                // their value is null.
                stmt.bindLong(1, value.getUserId());
                if (value.getAccessToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccessToken());
                }
                if (value.getRefreshToken() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRefreshToken());
                }
                final AuthType _type = value.getType();
                if (_type == null) {
                    stmt.bindNull(4);
                } else {
                    final String _typeName;
                    // The enum is stored by name, so AuthType.GOOGLE is written as the text GOOGLE
                    // and read back by __AuthType_stringToEnum; a constant missing from this
                    // switch throws, so a new AuthType needs a case here and in the reverse
                    // switch.
                    switch (_type) {
                        case SIGN_IN: _typeName = "SIGN_IN"; break;
                        case SIGN_UP: _typeName = "SIGN_UP"; break;
                        case FACEBOOK: _typeName = "FACEBOOK"; break;
                        case GOOGLE: _typeName = "GOOGLE"; break;
                        case SNAPCHAT: _typeName = "SNAPCHAT"; break;
                        case WECHAT: _typeName = "WECHAT"; break;
                        case HUAWEI_ID: _typeName = "HUAWEI_ID"; break;
                        case PHONE: _typeName = "PHONE"; break;
                        case LINE: _typeName = "LINE"; break;
                        default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _type);
                    }
                    stmt.bindString(4, _typeName);
                }
            }
        };
    }

    @Override
    public Object saveAuth(final Auth auth, Continuation<? super Unit> $completion) {
        // The true flag marks this block as transactional, matching the explicit begin and end
        // calls inside it.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAuth.insert(auth);
                    // Marking success before endTransaction commits the insert; if insert throws,
                    // this line is skipped and the finally block rolls the insert back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAccessToken(Continuation<? super String> $completion) {
        // Only the first row the query yields is read; with no ORDER BY, which row that is when
        // several exist is left to SQLite.
        final String _sql = "SELECT access_token FROM auth LIMIT 1";
        // The 0 is the count of bind arguments; the acquired statement is released in the finally
        // block once the cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final String _result;
                    // An empty table and a NULL access_token both give null, so a caller cannot
                    // tell the two apart from the result.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getString(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Runs even when reading throws, so the cursor is always closed and the
                    // statement released.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getRefreshToken(Continuation<? super String> $completion) {
        // Same shape as getAccessToken, reading the refresh_token column instead, with null for an
        // empty table or a NULL value.
        final String _sql = "SELECT refresh_token FROM auth LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final String _result;
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getString(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAuth(Continuation<? super Auth> $completion) {
        final String _sql = "SELECT * FROM auth LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Auth>() {
            @Override
            public Auth call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column makes the lookup throw IllegalArgumentException.
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final Auth _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final String _tmpAccessToken;
                        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                            _tmpAccessToken = null;
                        } else {
                            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        }
                        final String _tmpRefreshToken;
                        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                            _tmpRefreshToken = null;
                        } else {
                            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                        }
                        final AuthType _tmpType;
                        final String _tmp;
                        // The type column is read without an isNull check; a NULL reads as a null
                        // string, which the converter turns into a null AuthType.
                        _tmp = _cursor.getString(_cursorIndexOfType);
                        _tmpType = __AuthType_stringToEnum(_tmp);
                        _result = new Auth(_tmpUserId,_tmpAccessToken,_tmpRefreshToken,_tmpType);
                    } else {
                        // No row in the table gives a null Auth rather than an exception.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reverse of the adapter's switch: null maps to null, and text that matches no listed name,
     * such as a renamed constant, throws IllegalArgumentException and so fails the whole getAuth
     * call.
     */
    private AuthType __AuthType_stringToEnum(String _value) {
        if (_value == null) {
            return null;
        }
        switch (_value) {
            case "SIGN_IN": return AuthType.SIGN_IN;
            case "SIGN_UP": return AuthType.SIGN_UP;
            case "FACEBOOK": return AuthType.FACEBOOK;
            case "GOOGLE": return AuthType.GOOGLE;
            case "SNAPCHAT": return AuthType.SNAPCHAT;
            case "WECHAT": return AuthType.WECHAT;
            case "HUAWEI_ID": return AuthType.HUAWEI_ID;
            case "PHONE": return AuthType.PHONE;
            case "LINE": return AuthType.LINE;
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }
}
