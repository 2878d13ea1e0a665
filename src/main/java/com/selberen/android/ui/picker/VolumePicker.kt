package com.selberen.android.ui.picker

import android.net.Uri
import androidx.compose.runtime.staticCompositionLocalOf
import com.selberen.android.data.repository.VolumeKey

// Composition-local hook into a folder picker, so a screen can pick a location without depending on any Activity
// directly. The volumeKey identifies which volume needs a location; the callback receives the picked Uri or null.
// The default reports null right away, so a composable rendered without a provider never throws.
val LocalVolumePicker = staticCompositionLocalOf<(volumeKey: VolumeKey, onPicked: (Uri?) -> Unit) -> Unit> {
    { _, onPicked -> onPicked(null) }
}
