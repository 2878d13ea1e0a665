/*
 * Holds a folder's path, name and depth, which defaults to zero.
 */
package com.selberen.android.domain.model

data class EmptyFolder(
    val path: String,
    val name: String,
    val depth: Int = 0,
)
