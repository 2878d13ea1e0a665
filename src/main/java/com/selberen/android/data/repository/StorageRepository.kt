/*
 * Wraps public storage folders, file operations and MediaStore lookups as suspend functions that
 * each switch to Dispatchers.IO. The folder getters supply paths that scanFolderForMedia walks for
 * video files. getMediaFileInfo resolves a found file's metadata through the content resolver. The
 * other methods check, create, copy, move, delete and measure storage, turning exceptions into
 * false, an empty result, zero or a MoveResult error instead of throwing. The only state is the
 * injected application context.
 */
package com.selberen.android.data.repository

import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One shared instance; the application context is used only by getMediaFileInfo to reach the
 * content resolver.
 */
@Singleton
class StorageRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    
    /**
     * Returns the path whether or not the folder exists yet; the four getters below work the same
     * way for their own directory.
     */
    suspend fun getDownloadsFolder(): String = withContext(Dispatchers.IO) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
    }
    
    suspend fun getDocumentsFolder(): String = withContext(Dispatchers.IO) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
    }
    
    suspend fun getDcimFolder(): String = withContext(Dispatchers.IO) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
    }
    
    suspend fun getMoviesFolder(): String = withContext(Dispatchers.IO) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath
    }
    
    suspend fun getMusicFolder(): String = withContext(Dispatchers.IO) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
    }
    
    suspend fun scanFolderForMedia(folderPath: String): List<File> = withContext(Dispatchers.IO) {
        val folder = File(folderPath)
        // A missing path, or a path that is a plain file, yields an empty list rather than an
        // error.
        if (!folder.exists() || !folder.isDirectory) {
            return@withContext emptyList()
        }
        
        val mediaFiles = mutableListOf<File>()
        // Matched against the lowercased extension, so "clip.MP4" counts while a name with no dot
        // has an empty extension and is skipped.
        val supportedExtensions = setOf("mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts")
        
        // walkTopDown descends into every subfolder, so nested videos are included, listed in walk
        // order.
        folder.walkTopDown()
            .filter { it.isFile }
            .filter { file ->
                supportedExtensions.contains(file.extension.lowercase())
            }
            .forEach { file ->
                mediaFiles.add(file)
            }
        
        mediaFiles
    }
    
    suspend fun getMediaFileInfo(file: File): Map<String, String> = withContext(Dispatchers.IO) {
        try {
            val contentResolver = context.contentResolver
            val projection = arrayOf(
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.MIME_TYPE
            )
            
            // Selects the MediaStore row whose DATA column equals the file's absolute path; files
            // MediaStore has not indexed return no row.
            val cursor: Cursor? = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA + " = ?",
                arrayOf(file.absolutePath),
                null
            )
            
            val info = mutableMapOf<String, String>()
            // use closes the cursor; a null cursor or no matching row leaves the map empty, and
            // only the first row is read.
            cursor?.use {
                if (it.moveToFirst()) {
                    // Size and duration are stored as decimal strings of the long values under the
                    // keys size, duration, resolution and mime_type.
                    info["size"] = it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)).toString()
                    info["duration"] = it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)).toString()
                    info["resolution"] = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION))
                    info["mime_type"] = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                }
            }
            
            info
        } catch (e: Exception) {
            emptyMap()
        }
    }
    
    suspend fun canReadFolder(folderPath: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val folder = File(folderPath)
            // Does not require a directory, so a readable file path also returns true.
            folder.exists() && folder.canRead()
        } catch (e: Exception) {
            false
        }
    }
    
    suspend fun canWriteFolder(folderPath: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val folder = File(folderPath)
            folder.exists() && folder.canWrite()
        } catch (e: Exception) {
            false
        }
    }
    
    suspend fun createFolder(folderPath: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val folder = File(folderPath)
            // Returns true when the folder already existed or mkdirs created it.
            if (!folder.exists()) {
                folder.mkdirs()
            }
            folder.exists()
        } catch (e: Exception) {
            false
        }
    }
    
    data class MoveResult(val success: Boolean, val error: String? = null)

    /**
     * Moves by copying and then deleting the source; success is reported only when both steps
     * work.
     */
    suspend fun moveFile(source: File, destination: File): MoveResult = withContext(Dispatchers.IO) {
        try {
            if (!source.exists()) return@withContext MoveResult(false, "Source file does not exist: ${source.absolutePath}")
            // Creates missing parent folders; overwrite = true replaces any file already at the
            // destination.
            destination.parentFile?.mkdirs()
            source.copyTo(destination, overwrite = true)
            val deleted = source.delete()
            if (deleted) {
                MoveResult(true)
            } else {
                // Attempt rollback: delete destination
                val rollbackDeleted = destination.delete()
                val rollbackMsg = if (rollbackDeleted) "Copied to destination but failed to delete source: ${source.absolutePath}" else "Copied to destination, failed to delete source, and rollback failed: ${destination.absolutePath}"
                MoveResult(false, rollbackMsg)
            }
        } catch (e: Exception) {
            // If something went wrong, try to remove destination if it exists
            if (destination.exists()) {
                // runCatching keeps a cleanup failure from hiding the original exception, whose
                // message is returned, or "Move failed" when it has none.
                runCatching { destination.delete() }
            }
            MoveResult(false, e.message ?: "Move failed")
        }
    }

    /**
     * Same copy as in moveFile, with the source left in place; any exception gives false.
     */
    suspend fun copyFile(source: File, destination: File): Boolean = withContext(Dispatchers.IO) {
        try {
            destination.parentFile?.mkdirs()
            source.copyTo(destination, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }
    
    suspend fun deleteFile(file: File): Boolean = withContext(Dispatchers.IO) {
        try {
            // Returns File.delete's own result, which is false for a missing file or a non-empty
            // directory.
            file.delete()
        } catch (e: Exception) {
            false
        }
    }
    
    suspend fun getAvailableStorage(folderPath: String): Long = withContext(Dispatchers.IO) {
        try {
            val folder = File(folderPath)
            val stat = StatFs(folder.absolutePath)
            stat.availableBytes
        } catch (e: Exception) {
            // Failure returns 0, which callers cannot tell apart from a full volume.
            0L
        }
    }
}
