/*
 * Outcome of an archive request: accepted, failed with a message, or unsupported with a reason.
 */
package com.selberen.android.domain.usecase

sealed class ArchiveResult {
    data object Success : ArchiveResult()
    data class Failed(val message: String) : ArchiveResult()
    data class Unsupported(val reason: String) : ArchiveResult()
}
