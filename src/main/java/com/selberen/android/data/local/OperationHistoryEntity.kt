/*
 * Room row recording one file operation: source, optional destination, action, status and optional
 * error text.
 */
package com.selberen.android.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "operation_history")
data class OperationHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val fileName: String,
    val sourcePath: String,
    val destinationPath: String?,
    val action: String,
    val status: String,
    val errorMessage: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
