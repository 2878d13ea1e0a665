/*
 * Stores and reads rows of the operation_history table through Room. The constructor prepares one
 * insertion adapter that binds an entity's eight fields to an INSERT; insert runs it inside a
 * transaction and resumes with the new row id. getAll returns a Flow that re-runs a newest-first
 * query whenever the table changes, while getRecent runs one bounded query and completes. Both
 * read paths map each cursor row to an OperationHistoryEntity the same way, turning SQL NULL into
 * null only for destinationPath and errorMessage.
 */
package com.selberen.android.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OperationHistoryDao_Impl implements OperationHistoryDao {
  // Database that every query and transaction here runs against; it also tracks the table changes
  // that make getAll's Flow emit again.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert, so the INSERT text and its binding
  // rules live in one place.
  private final EntityInsertionAdapter<OperationHistoryEntity> __insertionAdapterOfOperationHistoryEntity;

  public OperationHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOperationHistoryEntity = new EntityInsertionAdapter<OperationHistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, so SQLite assigns a row id for an integer primary key
        // instead of storing a literal 0; OR ABORT makes a constraint conflict throw rather than
        // replace the existing row.
        return "INSERT OR ABORT INTO `operation_history` (`id`,`fileName`,`sourcePath`,`destinationPath`,`action`,`status`,`errorMessage`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final OperationHistoryEntity entity) {
        // Positions 1 to 8 follow the column list in the INSERT text; reordering one side without
        // the other would put values in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getFileName());
        statement.bindString(3, entity.getSourcePath());
        // Only destinationPath and errorMessage are checked for null and bound as SQL NULL; the
        // other strings are bound without a check.
        if (entity.getDestinationPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDestinationPath());
        }
        statement.bindString(5, entity.getAction());
        statement.bindString(6, entity.getStatus());
        if (entity.getErrorMessage() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getErrorMessage());
        }
        statement.bindLong(8, entity.getTimestamp());
      }
    };
  }

  // Suspends until the insert finishes, then resumes with the row id that insertAndReturnId
  // reports.
  @Override
  public Object insert(final OperationHistoryEntity entry,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally block rolls the insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfOperationHistoryEntity.insertAndReturnId(entry);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Emits the whole history, newest first, and emits again after each write to operation_history;
  // rows with timestamps 100, 300 and 200 arrive as 300, 200, 100.
  @Override
  public Flow<List<OperationHistoryEntity>> getAll() {
    final String _sql = "SELECT * FROM operation_history ORDER BY timestamp DESC";
    // The statement is acquired once and reused on every re-run of the Flow, which is why it is
    // released in finalize rather than after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"operation_history"}, new Callable<List<OperationHistoryEntity>>() {
      @Override
      public List<OperationHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePath");
          final int _cursorIndexOfDestinationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationPath");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized to the cursor's row count up front; an empty table gives an empty list, not
          // null.
          final List<OperationHistoryEntity> _result = new ArrayList<OperationHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperationHistoryEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpSourcePath;
            _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
            final String _tmpDestinationPath;
            // A NULL column is checked with isNull first and mapped to a null field explicitly.
            if (_cursor.isNull(_cursorIndexOfDestinationPath)) {
              _tmpDestinationPath = null;
            } else {
              _tmpDestinationPath = _cursor.getString(_cursorIndexOfDestinationPath);
            }
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // Constructor arguments follow the column order; getAll and getRecent both build
            // entities this way and must change together.
            _item = new OperationHistoryEntity(_tmpId,_tmpFileName,_tmpSourcePath,_tmpDestinationPath,_tmpAction,_tmpStatus,_tmpErrorMessage,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws, as
          // getColumnIndexOrThrow does when a named column is missing.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns at most limit rows, newest first; with 12 rows and limit 5 the five latest timestamps
  // come back. A limit of 0 gives an empty list, and SQLite treats a negative LIMIT as no limit.
  @Override
  public Object getRecent(final int limit,
      final Continuation<? super List<OperationHistoryEntity>> $completion) {
    final String _sql = "SELECT * FROM operation_history ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OperationHistoryEntity>>() {
      @Override
      public List<OperationHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePath");
          final int _cursorIndexOfDestinationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationPath");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<OperationHistoryEntity> _result = new ArrayList<OperationHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperationHistoryEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpSourcePath;
            _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
            final String _tmpDestinationPath;
            if (_cursor.isNull(_cursorIndexOfDestinationPath)) {
              _tmpDestinationPath = null;
            } else {
              _tmpDestinationPath = _cursor.getString(_cursorIndexOfDestinationPath);
            }
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new OperationHistoryEntity(_tmpId,_tmpFileName,_tmpSourcePath,_tmpDestinationPath,_tmpAction,_tmpStatus,_tmpErrorMessage,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike getAll, this query runs only once, so the statement is released as soon as the
          // cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty because every column maps to a long or a String, which Room binds without a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
