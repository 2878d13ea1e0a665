/*
 * Outcome of a move: a success flag plus an optional error message.
 */
package com.selberen.android.domain.model

data class MoveResult(
    val success: Boolean,
    val error: String? = null
)
