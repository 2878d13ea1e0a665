package com.selberen.android.domain.model

/**
 * A group of files that may be copies of one another, with how they were matched.
 */
data class DuplicateCandidate(
    val id: String,
    val files: List<DuplicateFile>,
    val detectionMethod: String,
)
