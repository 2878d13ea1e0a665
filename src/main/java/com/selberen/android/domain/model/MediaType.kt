/*
 * Names the four media categories a MediaFile can carry, including UNKNOWN.
 */
package com.selberen.android.domain.model

enum class MediaType {
    MOVIE, TV_SHOW, MUSIC, UNKNOWN
}
