/*
 * Room database holding only the operation_history table at schema version 1, exposing its DAO;
 * schema export is off.
 */
package com.selberen.android.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [OperationHistoryEntity::class],
    version = 1,
    exportSchema = false
)
abstract class SelberenDatabase : RoomDatabase() {
    abstract fun operationHistoryDao(): OperationHistoryDao
}
