/*
 * Lists the six operations a file can take; MediaFile defaults to MOVE.
 */
package com.selberen.android.domain.model

enum class FileAction {
    MOVE, COPY, HARDLINK, DELETE, SKIP, QUARANTINE
}
