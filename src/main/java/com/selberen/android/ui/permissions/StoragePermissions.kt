package com.selberen.android.ui.permissions

import androidx.compose.runtime.staticCompositionLocalOf

// Composition-local handle to the app's storage-permission request. The callback receives whether the permission
// ended up granted. The default is a no-op.
val LocalStoragePermissionRequest = staticCompositionLocalOf<(onGranted: (Boolean) -> Unit) -> Unit> { { _ -> } }
