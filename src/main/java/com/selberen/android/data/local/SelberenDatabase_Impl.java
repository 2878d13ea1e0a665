/*
 * Builds the SQLite open helper that creates, validates and opens the operation_history table, and
 * hands out that table's DAO. Room's open helper calls createAllTables on a fresh file and
 * onValidateSchema before the file is used. It then calls onOpen, which stores the connection and
 * starts the invalidation tracker. Callbacks registered on the database are relayed at create,
 * open and destructive migration. clearAllTables and operationHistoryDao both work through the
 * helper built here.
 */
package com.selberen.android.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of SelberenDatabase: version 1 with the single operation_history table whose
 * columns OperationHistoryDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SelberenDatabase_Impl extends SelberenDatabase {
  // Created lazily by operationHistoryDao; volatile so a thread that reads it without the lock
  // still sees a fully constructed instance.
  private volatile OperationHistoryDao _operationHistoryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is built for schema version 1; the two hash strings passed after it are what an
    // existing file's room_master_table entry is compared against when it is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns here must match onValidateSchema exactly, in type and nullability; AUTOINCREMENT
        // on id means ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `operation_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `sourcePath` TEXT NOT NULL, `destinationPath` TEXT, `action` TEXT NOT NULL, `status` TEXT NOT NULL, `errorMessage` TEXT, `timestamp` INTEGER NOT NULL)");
        // Creates room_master_table and records the identity hash, so later opens can detect a
        // schema that changed without a version change.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery("6d1c0a3e9b5f4e27a8c3d2b1f0e9a874"));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // After the drop, the callbacks are told that a destructive migration happened, since
        // every stored row is now gone.
        db.execSQL("DROP TABLE IF EXISTS `operation_history`");
        // The field is read once into a local before the null check and the loop; it is null when
        // no callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored before the tracker starts and before callbacks run, so an
        // onOpen callback can already use the database through this instance.
        mDatabase = db;
        // Sets up change tracking on this connection so queries observing operation_history are
        // re-run after writes to it.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of operation_history; each Column gives name, SQL type, not-null flag,
        // position in the primary key (1 for id, 0 elsewhere) and no default value.
        final HashMap<String, TableInfo.Column> _columnsOperationHistory = new HashMap<String, TableInfo.Column>(8);
        _columnsOperationHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("sourcePath", new TableInfo.Column("sourcePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("destinationPath", new TableInfo.Column("destinationPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOperationHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOperationHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOperationHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOperationHistory = new TableInfo("operation_history", _columnsOperationHistory, _foreignKeysOperationHistory, _indicesOperationHistory);
        // Reads the real columns, foreign keys and indices from the file. Any difference fails
        // validation, with a message listing both shapes; for example, destinationPath declared
        // NOT NULL on disk would fail.
        final TableInfo _existingOperationHistory = TableInfo.read(db, "operation_history");
        if (!_infoOperationHistory.equals(_existingOperationHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "operation_history(com.selberen.android.data.local.OperationHistoryEntity).\n"
                  + " Expected:\n" + _infoOperationHistory + "\n"
                  + " Found:\n" + _existingOperationHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d1c0a3e9b5f4e27a8c3d2b1f0e9a874", "9f2e8d7c6b5a4f3e2d1c0b9a8f7e6d5c");
    // The helper is given the configured file name; a null name yields an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker watches only operation_history under its own
    // name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "operation_history");
  }

  @Override
  public void clearAllTables() {
    // The call is rejected on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction; endTransaction in finally rolls it back if the
      // delete threw.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `operation_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file so
      // VACUUM can shrink it. VACUUM cannot run inside a transaction, so it is skipped while a
      // caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs so Room can check at build time that they were supplied.
    _typeConvertersMap.put(OperationHistoryDao.class, OperationHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and, below, no auto-migrations: both collections are returned empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public OperationHistoryDao operationHistoryDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock keeps two threads from each creating a DAO.
    if (_operationHistoryDao != null) {
      return _operationHistoryDao;
    } else {
      synchronized(this) {
        if(_operationHistoryDao == null) {
          _operationHistoryDao = new OperationHistoryDao_Impl(this);
        }
        return _operationHistoryDao;
      }
    }
  }
}
