/*
 * Hosts the Compose UI and serves three requests raised from inside it: storage permission,
 * usage-stats access, and picking a folder tree for a volume. The activity exposes these to
 * composables through composition locals. Each request stores a one-shot callback in a field,
 * starts the system flow, and the result handler invokes that callback and then clears it.
 * Usage-stats access has no result contract, so its outcome is read in onResume after the user
 * returns from settings. A picked tree URI gets a persisted grant and is saved in
 * SettingsVolumeStore under the pending VolumeKey.
 */
package com.selberen.android.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.data.repository.VolumeKey
import com.selberen.android.ui.permissions.LocalStoragePermissionRequest
import com.selberen.android.ui.permissions.LocalUsageStatsPermissionRequest
import com.selberen.android.ui.permissions.hasUsageStatsPermission
import com.selberen.android.ui.permissions.usageStatsSettingsIntent
import com.selberen.android.ui.picker.LocalVolumePicker
import com.selberen.android.ui.theme.SelberenTheme
import com.selberen.android.util.SelberenLog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var settingsVolumeStore: SettingsVolumeStore

    /**
     * Each field holds only one pending callback. A second request made before the first result
     * arrives overwrites the earlier callback, which is then never called.
     */
    private var onStoragePermissionsResult: ((Boolean) -> Unit)? = null
    private var onUsageStatsResult: ((Boolean) -> Unit)? = null
    internal var onVolumePickerResult: ((Uri?) -> Unit)? = null
    internal var pendingVolumeKey: VolumeKey? = null

    /**
     * Launchers are registered during field initialization, before the activity reaches STARTED,
     * as registerForActivityResult requires. The per-permission result map is ignored and every
     * permission is re-checked, so a partial grant reports false.
     */
    private val storagePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onStoragePermissionsResult?.invoke(hasStoragePermission())
            onStoragePermissionsResult = null
        }

    internal val volumePickerLauncher: ActivityResultLauncher<Uri?> =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { treeUri ->
            val key = pendingVolumeKey
            val callback = onVolumePickerResult
            pendingVolumeKey = null
            onVolumePickerResult = null

            // Keep the SAF grant across process restarts and store the tree URI for the volume.
            if (treeUri != null && key != null) {
                // Nothing is persisted when the picker is cancelled (null URI). The callback below
                // still runs with null.
                contentResolver.takePersistableUriPermission(
                    treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                )
                // The store write runs asynchronously, so the callback at the end may run before
                // the URI is saved.
                lifecycleScope.launch {
                    settingsVolumeStore.setTreeUri(key, treeUri)
                }
            }

            callback?.invoke(treeUri)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SelberenLog.d("MainActivity created")
        enableEdgeToEdge()
        setContent {
            SelberenTheme {
                CompositionLocalProvider(
                    LocalStoragePermissionRequest provides remember {
                        { onResult ->
                            requestStoragePermissions(onResult)
                        }
                    },
                    LocalUsageStatsPermissionRequest provides remember {
                        { onResult ->
                            requestUsageStatsPermission(onResult)
                        }
                    },
                    LocalVolumePicker provides remember {
                        { key, onResult ->
                            pendingVolumeKey = key
                            onVolumePickerResult = onResult
                            // Passing null opens the picker without a suggested starting folder.
                            volumePickerLauncher.launch(null)
                        }
                    },
                ) {
                    MainScreen()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on ordinary resumes. With no pending request nothing happens. After
        // returning from settings, the current state is reported whether or not the user changed
        // it.
        onUsageStatsResult?.invoke(hasUsageStatsPermission(this))
        onUsageStatsResult = null
    }

    internal fun requestStoragePermissions(onResult: (Boolean) -> Unit) {
        // When access is already granted, the callback runs synchronously and no dialog is shown.
        if (hasStoragePermission()) {
            onResult(true)
            return
        }
        onStoragePermissionsResult = onResult
        storagePermissionLauncher.launch(requiredStoragePermissions())
    }

    internal fun requestUsageStatsPermission(onResult: (Boolean) -> Unit) {
        if (hasUsageStatsPermission(this)) {
            onResult(true)
            return
        }
        onUsageStatsResult = onResult
        startActivity(usageStatsSettingsIntent())
    }

    private fun hasStoragePermission(): Boolean =
        requiredStoragePermissions().all { permission ->
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * On API 33 and later only READ_MEDIA_VIDEO is requested and checked. Older releases use
     * READ_EXTERNAL_STORAGE instead.
     */
    private fun requiredStoragePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
}
