/*
 * Describes a planned sorting of media files from a source folder into a library root.
 */
package com.selberen.android.domain.model

/**
 * createdAt defaults to the construction time in epoch milliseconds, and isExecuted starts false.
 */
data class OrganizationPlan(
    val id: String,
    val sourceFolder: String,
    val libraryRoot: String,
    val moviesFolder: String = "Movies",
    val showsFolder: String = "TV Shows",
    val files: List<MediaFile>,
    val createdAt: Long = System.currentTimeMillis(),
    val isExecuted: Boolean = false
)
