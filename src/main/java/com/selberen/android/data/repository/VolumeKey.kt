/*
 * Names the four volume roles, each mapped to one stored tree-URI key.
 */
package com.selberen.android.data.repository

enum class VolumeKey {
    LIBRARY,
    SOURCE,
    SD_CARD,
    CLOUD,
}
