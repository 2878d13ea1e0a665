/*
 * Pairs an integer score with a list of LibraryHealthFinding entries.
 */
package com.selberen.android.domain.model

data class LibraryHealthReport(
    val score: Int,
    val findings: List<LibraryHealthFinding>,
)
