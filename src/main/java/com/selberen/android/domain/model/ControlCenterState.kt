/*
 * Result of GetControlCenterStateUseCase that HomeViewModel copies into its UI state;
 * freeAccessReason becomes the status message.
 */
package com.selberen.android.domain.model

data class ControlCenterState(
    val healthScore: Int,
    val totalMediaItems: Int,
    val totalLibrarySize: Long,
    val availableStorage: Long,
    val cleanupActions: List<CleanupActionItem>,
    val connectedVolumes: List<ConnectedVolume>,
    val freeAccessNeeded: Boolean,
    val freeAccessReason: String?,
)
