/*
 * Five states an operation can be in, from ready through completed, failed or skipped.
 */
package com.selberen.android.domain.model

enum class OperationStatus {
    READY,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
    SKIPPED
}
