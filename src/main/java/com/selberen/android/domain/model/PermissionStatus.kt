/*
 * Holds storage, usage-stats and notification permission flags, each false unless set.
 */
package com.selberen.android.domain.model

data class PermissionStatus(
    val storageGranted: Boolean = false,
    val usageStatsGranted: Boolean = false,
    val notificationsGranted: Boolean = false
)
