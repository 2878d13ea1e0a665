/*
 * One file of a DuplicateCandidate group, with its size in bytes.
 */
package com.selberen.android.domain.model

data class DuplicateFile(
    val path: String,
    val name: String,
    val sizeBytes: Long,
)
