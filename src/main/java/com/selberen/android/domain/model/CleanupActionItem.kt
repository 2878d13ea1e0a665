package com.selberen.android.domain.model

/**
 * One suggested cleanup on the control center. requires names an access the action needs first,
 * such as "usage_stats".
 */
data class CleanupActionItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val category: String,
    val count: Int,
    val route: String,
    val requires: String? = null,
)
