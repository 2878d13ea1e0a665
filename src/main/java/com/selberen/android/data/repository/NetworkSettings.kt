/*
 * Network credentials and server URL, each empty unless set.
 */
package com.selberen.android.data.repository

data class NetworkSettings(
    val tmdbApiKey: String = "",
    val jellyfinUrl: String = "",
    val jellyfinApiKey: String = ""
)
