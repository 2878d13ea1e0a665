/*
 * Room queries over operation_history; both reads sort newest timestamp first, and getAll returns
 * a Flow that emits again whenever the table changes.
 */
package com.selberen.android.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OperationHistoryDao {
    /**
     * REPLACE overwrites any row with the same id; returns the inserted row ID.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: OperationHistoryEntity): Long

    @Query("SELECT * FROM operation_history ORDER BY timestamp DESC")
    fun getAll(): Flow<List<OperationHistoryEntity>>

    @Query("SELECT * FROM operation_history ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getRecent(limit: Int): List<OperationHistoryEntity>
}
