package com.selberen.android.domain.model

/**
 * Severity and category are plain strings, so any value is accepted here.
 */
data class LibraryHealthFinding(
    val severity: String,
    val category: String,
    val message: String,
    val path: String,
)
