/*
 * Records file operations through OperationHistoryDao and reads them back, either as a Flow to
 * observe or as a one-shot list capped by a limit. Each entry stores its action and status enums
 * by name.
 */
package com.selberen.android.data.repository

import com.selberen.android.data.local.OperationHistoryDao
import com.selberen.android.data.local.OperationHistoryEntity
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.OperationStatus
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class OperationHistoryRepository @Inject constructor(
    private val operationHistoryDao: OperationHistoryDao
) {
    fun getHistory(): Flow<List<OperationHistoryEntity>> = operationHistoryDao.getAll()

    /**
     * The limit, 100 by default, is passed to getRecent unchanged.
     */
    suspend fun getRecentHistory(limit: Int = 100): List<OperationHistoryEntity> {
        return operationHistoryDao.getRecent(limit)
    }

    suspend fun logOperation(
        fileName: String,
        sourcePath: String,
        destinationPath: String,
        action: FileAction,
        status: OperationStatus,
        errorMessage: String? = null
    ) {
        // Enum names are stored, so renaming a FileAction or OperationStatus constant leaves older
        // rows with names that no longer match.
        operationHistoryDao.insert(
            OperationHistoryEntity(
                fileName = fileName,
                sourcePath = sourcePath,
                destinationPath = destinationPath,
                action = action.name,
                status = status.name,
                errorMessage = errorMessage
            )
        )
    }
}
