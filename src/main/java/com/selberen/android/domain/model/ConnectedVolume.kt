/*
 * One volume the home screen lists by description, type and availability.
 */
package com.selberen.android.domain.model

data class ConnectedVolume(
    val type: VolumeType,
    val label: String?,
    val description: String,
    val isAvailable: Boolean,
)
