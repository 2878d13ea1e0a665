/*
 * Describes one media file and its planned handling: the URI, year, episode, quality and
 * destination default to null, and each file starts selected, READY and set to MOVE.
 */
package com.selberen.android.domain.model

import android.net.Uri

data class MediaFile(
    val id: String,
    val name: String,
    val path: String,
    val documentUri: Uri? = null,
    val size: Long,
    val mediaType: MediaType,
    val year: Int? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val quality: String? = null,
    val codec: String? = null,
    val resolution: String? = null,
    val action: FileAction = FileAction.MOVE,
    val destinationPath: String? = null,
    val isSelected: Boolean = true,
    val status: OperationStatus = OperationStatus.READY,
)
