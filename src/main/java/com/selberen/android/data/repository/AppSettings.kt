/*
 * Immutable settings with defaults: library root and subfolder names, empty keys and URL, trash
 * on, duplicate deletion off, four workers.
 */
package com.selberen.android.data.repository

data class AppSettings(
    val libraryRoot: String = "/storage/emulated/0/Media",
    val moviesFolder: String = "Movies",
    val showsFolder: String = "TV Shows",
    val tmdbApiKey: String = "",
    val jellyfinUrl: String = "",
    val jellyfinApiKey: String = "",
    val useTrash: Boolean = true,
    val deleteDuplicates: Boolean = false,
    val workerThreads: Int = 4
)
