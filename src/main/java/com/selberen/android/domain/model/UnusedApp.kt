/*
 * Pairs an installed app with a nullable day count and reclaimable byte size.
 */
package com.selberen.android.domain.model

data class UnusedApp(
    val app: InstalledApp,
    val daysSinceLastUsed: Int?,
    val reclaimableBytes: Long
)
