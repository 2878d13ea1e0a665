/*
 * Holds the form state for a problem report and turns it into an email that the user sends through
 * an app they pick. Each update method swaps one field into a new copy of the state held in a
 * StateFlow, which the screen observes. sendReport reads the latest state and checks it with
 * canSubmit. It then builds an ACTION_SEND intent whose body adds app, Android and device details,
 * and opens a chooser. When logs are wanted and a log file exists, the file is attached through a
 * FileProvider URI with a read grant.
 */
package com.selberen.android.ui.about

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import com.selberen.android.util.SelberenLog
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ReportProblemViewModel : ViewModel() {

    data class ReportProblemUiState(
        val email: String = "",
        val title: String = "",
        val description: String = "",
        val includeLogs: Boolean = true,
    )

    private val _uiState = MutableStateFlow(ReportProblemUiState())
    val uiState: StateFlow<ReportProblemUiState> = _uiState

    fun updateEmail(email: String) {
        _uiState.update { it.copy(email = email) }
    }

    fun updateTitle(title: String) {
        _uiState.update { it.copy(title = title) }
    }

    fun updateDescription(description: String) {
        _uiState.update { it.copy(description = description) }
    }

    fun updateIncludeLogs(include: Boolean) {
        _uiState.update { it.copy(includeLogs = include) }
    }

    /**
     * Example: a title of "Bug" (3 chars) with a 10-character description passes, while a blank or
     * whitespace-only email fails; title and description count raw length, spaces included.
     */
    fun canSubmit(state: ReportProblemUiState): Boolean =
        state.email.isNotBlank() &&
            state.title.length >= 3 &&
            state.description.length >= 10

    fun sendReport(context: Context): Boolean {
        val state = _uiState.value
        // Returning false here launches nothing and shows no toast, so the caller must tell the
        // user about an incomplete form.
        if (!canSubmit(state)) return false

        val intent = buildEmailIntent(context, state)
        return try {
            context.startActivity(Intent.createChooser(intent, "Send report via"))
            SelberenLog.i("Report problem email launched")
            true
        } catch (ex: Exception) {
            SelberenLog.e("No email app found for report", ex)
            Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show()
            false
        }
    }

    private fun buildEmailIntent(
        context: Context,
        state: ReportProblemUiState,
    ): Intent {
        val body = buildString {
            appendLine("From: ${state.email}")
            appendLine("Title: ${state.title}")
            appendLine()
            appendLine(state.description)
            appendLine()
            appendLine("---")
            appendLine("App: Selberen ${getAppVersion(context)}")
            appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Time: ${Date()}")
        }

        return Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("reports@mail.example"))
            putExtra(Intent.EXTRA_SUBJECT, state.title)
            putExtra(Intent.EXTRA_TEXT, body)

            if (state.includeLogs) {
                // With no log file, the email still goes out without an attachment; the authority
                // must match the app's declared FileProvider or getUriForFile throws.
                SelberenLog.getLogFile()?.let { file ->
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        file,
                    )
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
        }
    }

    private fun getAppVersion(context: Context): String = try {
        // A null versionName and a failed package lookup both yield "unknown".
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
    } catch (_: Exception) {
        "unknown"
    }
}
