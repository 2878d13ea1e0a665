/*
 * Builds an ACTION_DELETE intent for a package: URI, flagged NEW_TASK, asking the system to
 * uninstall that app.
 */
package com.selberen.android.domain.usecase

import android.content.Intent
import android.net.Uri

class RequestUninstallUseCase {
    operator fun invoke(packageName: String): Intent =
        Intent(Intent.ACTION_DELETE).apply {
            data = Uri.parse("package:$packageName")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
}
