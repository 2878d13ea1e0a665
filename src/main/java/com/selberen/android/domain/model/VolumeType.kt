/*
 * Enumerates five kinds of storage volume: internal, SD card, cloud, library and source.
 */
package com.selberen.android.domain.model

enum class VolumeType {
    INTERNAL,
    SD_CARD,
    CLOUD,
    LIBRARY,
    SOURCE
}
