package com.selberen.android.domain.model

/**
 * Severity and area are plain strings, so any value is accepted here.
 */
data class LibraryHealthFinding(
    val severity: String,
    val area: String,
    val message: String,
    val path: String,
)
