/*
 * Asks the platform package installer to archive one package and reports the outcome as an
 * ArchiveResult instead of throwing. Devices below Android 15 get Unsupported at once. The final
 * archive status is sent later as a broadcast with ACTION_ARCHIVE_STATUS.
 */
package com.selberen.android.domain.usecase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext

class ArchiveAppUseCase(
    @ApplicationContext private val context: Context
) {
    operator fun invoke(packageName: String): ArchiveResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return ArchiveResult.Unsupported("App archiving requires Android 15 (API 35)+")
        }

        // Any exception from building the intent or from requestArchive becomes Failed with its
        // message.
        return runCatching {
            val packageInstaller = context.packageManager.packageInstaller

            // The package name's hash is the request code, so each package gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT updates an existing one with the same code.
            val intent = PendingIntent.getBroadcast(
                context,
                packageName.hashCode(),
                Intent(ACTION_ARCHIVE_STATUS),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            packageInstaller.requestArchive(
                packageName,
                intent.intentSender
            )

            // Success only means the request was accepted; the result arrives through the
            // broadcast.
            ArchiveResult.Success
        }.getOrElse { error ->
            ArchiveResult.Failed(error.message ?: "Archive request failed")
        }
    }

    companion object {
        const val ACTION_ARCHIVE_STATUS = "com.selberen.android.ARCHIVE_STATUS"
    }
}
