package com.selberen.android.ui.permissions

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.compose.runtime.staticCompositionLocalOf

// Composition-local hook for requesting "Usage access", which Android never grants through a normal
// runtime-permission dialog. The callback receives the result of the request. The default is a no-op.
val LocalUsageStatsPermissionRequest = staticCompositionLocalOf<(onResult: (Boolean) -> Unit) -> Unit> {
    { _ -> }
}

// Whether this app currently has "Usage access" enabled. There's no `Context.checkSelfPermission` equivalent for
// this; it lives in the system's AppOps table, queried via `AppOpsManager`. `unsafeCheckOpNoThrow` is used on
// API 29+, and the older `checkOpNoThrow` below API 29.
fun hasUsageStatsPermission(context: Context): Boolean {
    // If the AppOps service can't be obtained, usage access reads as not granted instead of
    // throwing.
    val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
    val mode =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName,
            )
        } else {
            @Suppress("DEPRECATION")
            appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName,
            )
        }
    // Only MODE_ALLOWED counts. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all read as not
    // granted.
    return mode == AppOpsManager.MODE_ALLOWED
}

// The Intent that opens the system Usage access settings screen.
fun usageStatsSettingsIntent(): Intent =
    Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
        // NEW_TASK lets this Intent be started from a non-Activity context, such as the
        // application context.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
