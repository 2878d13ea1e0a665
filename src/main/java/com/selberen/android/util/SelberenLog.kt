package com.selberen.android.util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App log: every line goes to Logcat and, once init has run, to logs/selberen.log in the app's
 * files folder, which the FileProvider paths share.
 */
object SelberenLog {
    private const val TAG = "Selberen"

    @Volatile
    private var logFile: File? = null

    fun init(context: Context) {
        val dir = File(context.filesDir, "logs").apply { mkdirs() }
        logFile = File(dir, "selberen.log")
    }

    fun i(message: String) {
        Log.i(TAG, message)
        write("I", message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
        write("D", message)
    }

    fun e(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
        write("E", "$message: ${Log.getStackTraceString(throwable)}")
    }

    fun getLogFile(): File? = logFile?.takeIf { it.exists() }

    @Synchronized
    private fun write(level: String, message: String) {
        val file = logFile ?: return
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        runCatching { file.appendText("$time $level $message\n") }
    }
}
