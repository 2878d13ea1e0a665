package com.selberen.android.data.repository

import android.net.Uri

/**
 * Volume settings stored in a preferences DataStore.
 *
 * Each volume stores the SAF tree URI (content:// URI) for folder access.
 */
data class VolumeSettings(
    val libraryTreeUri: Uri? = null,
    val sourceTreeUri: Uri? = null,
    val sdCardTreeUri: Uri? = null,
    val cloudTreeUri: Uri? = null,
)
