/*
 * Implements the storage backend on top of the Storage Access Framework, sending every operation
 * through the application ContentResolver and DocumentsContract against a document tree the user
 * granted. The recursive walks in scanDirectory and collectDirectories read child-document cursors
 * depth first and build each URI from the tree URI. listChildrenSync lists a single level and
 * backs listChildren, findEmptyFolders and findOrCreateDirectory. Moves are a copy followed by
 * deleting the source, and trashing is such a move into a folder under the tree root, found or
 * created by name. Most public methods switch to Dispatchers.IO, while the private helpers block
 * on the thread they are called on.
 */
package com.selberen.android.data.storage

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import com.selberen.android.domain.model.MoveResult
import com.selberen.android.domain.model.StorageDocument
import com.selberen.android.domain.model.StorageDocumentInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state beyond the application Context, so the single shared instance can serve
 * concurrent callers; each call issues fresh provider queries.
 */
@Singleton
class SafStorageBackend @Inject constructor(
    @ApplicationContext private val context: Context,
) : StorageBackend {

    /**
     * Read through the context on every access rather than cached in a field.
     */
    private val contentResolver: ContentResolver
        get() = context.contentResolver

    /**
     * Asks for both read and write so the grant survives process restarts for every later
     * operation; any exception from the resolver becomes a failed Result instead of propagating,
     * and this runs on the caller's dispatcher.
     */
    override suspend fun takePersistableTreePermission(treeUri: Uri): Result<Unit> {
        return runCatching {
            contentResolver.takePersistableUriPermission(
                treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
        }
    }

    /**
     * Only checks that the root document can be queried: the cursor is closed without reading
     * rows, a null cursor gives false, and any thrown exception, such as a revoked grant or a
     * non-tree URI, also gives false.
     */
    override suspend fun isTreeAccessible(treeUri: Uri): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val rootDocId = DocumentsContract.getTreeDocumentId(treeUri)
            val rootDocUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, rootDocId)
            contentResolver.query(
                rootDocUri,
                arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
                null, null, null,
            )?.use { true } ?: false
        }.getOrDefault(false)
    }

    /**
     * Nothing here catches exceptions, so a URI that is not a tree URI makes getTreeDocumentId
     * throw straight to the caller. Results follow cursor order, with a subfolder's matches
     * inserted where that folder's row appears.
     */
    override suspend fun scanMediaDocuments(treeUri: Uri, extensions: Set<String>): List<StorageDocument> = withContext(Dispatchers.IO) {
        val results = mutableListOf<StorageDocument>()
        val rootDocId = DocumentsContract.getTreeDocumentId(treeUri)
        scanDirectory(treeUri, rootDocId, extensions, results)
        results
    }

    /**
     * The results list is shared across the recursion, and each level keeps its own cursor open
     * while descending, so open cursors grow with folder depth.
     */
    private fun scanDirectory(
        treeUri: Uri,
        parentDocId: String,
        extensions: Set<String>,
        results: MutableList<StorageDocument>,
    ) {
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocId)
        val cursor: Cursor? = contentResolver.query(childrenUri, DOCUMENT_PROJECTION, null, null, null)

        cursor?.use {
            val idCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            val nameCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            val mimeCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE)
            val sizeCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE)

            while (it.moveToNext()) {
                val docId = it.getString(idCol)
                // Rows without a display name are skipped before the MIME check, so a nameless
                // folder is never descended into.
                val displayName = it.getString(nameCol) ?: continue
                val mimeType = it.getString(mimeCol)
                val size = it.getLong(sizeCol)
                val fileUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId)

                if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) {
                    scanDirectory(treeUri, docId, extensions, results)
                } else {
                    // Takes the text after the last dot and lowercases it, e.g. "Clip.Final.MP4"
                    // gives "mp4"; set entries must therefore be lowercase and written without the
                    // dot.
                    val extension = displayName.substringAfterLast('.', "").lowercase()
                    if (extension in extensions) {
                        results.add(
                            StorageDocument(
                                uri = fileUri,
                                displayName = displayName,
                                mimeType = mimeType,
                                sizeBytes = size,
                                isDirectory = false,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * One level only, directories and files alike, with no recursion.
     */
    override suspend fun listChildren(parentUri: Uri): List<StorageDocument> = withContext(Dispatchers.IO) {
        listChildrenSync(parentUri)
    }

    /**
     * The tree root itself is never a candidate. Each collected folder costs one more children
     * query, and a folder counts as empty when that list is empty, which also happens when the
     * query returns no cursor or only nameless rows. A folder holding only empty subfolders is not
     * reported.
     */
    override suspend fun findEmptyFolders(treeUri: Uri): List<StorageDocument> = withContext(Dispatchers.IO) {
        val allDirs = mutableListOf<StorageDocument>()
        val rootDocId = DocumentsContract.getTreeDocumentId(treeUri)
        collectDirectories(treeUri, rootDocId, allDirs)
        allDirs.filter { dir ->
            val children = listChildrenSync(dir.uri)
            children.isEmpty()
        }
    }

    /**
     * Collects in preorder, each folder added before its descendants; file rows are passed over
     * without reading their names.
     */
    private fun collectDirectories(treeUri: Uri, parentDocId: String, results: MutableList<StorageDocument>) {
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocId)
        val cursor: Cursor? = contentResolver.query(childrenUri, DOCUMENT_PROJECTION, null, null, null)

        cursor?.use {
            val idCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            val nameCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            val mimeCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE)
            val sizeCol = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE)

            while (it.moveToNext()) {
                val docId = it.getString(idCol)
                val mimeType = it.getString(mimeCol)

                if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) {
                    val displayName = it.getString(nameCol) ?: continue
                    val dirUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId)
                    results.add(
                        StorageDocument(
                            uri = dirUri,
                            displayName = displayName,
                            mimeType = mimeType,
                            sizeBytes = it.getLong(sizeCol),
                            isDirectory = true,
                        ),
                    )
                    collectDirectories(treeUri, docId, results)
                }
            }
        }
    }

    /**
     * Reads only the first row; returns null when there is no cursor, no row, or a null display
     * name. The early return still closes the cursor because use is inline and closes in a finally
     * block.
     */
    override suspend fun getDocumentInfo(documentUri: Uri): StorageDocumentInfo? = withContext(Dispatchers.IO) {
        contentResolver.query(documentUri, DOCUMENT_PROJECTION, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val displayName = cursor.getString(
                    cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME),
                ) ?: return@withContext null
                val size = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE),
                )
                val flags = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_FLAGS),
                )
                StorageDocumentInfo(
                    uri = documentUri,
                    displayName = displayName,
                    sizeBytes = size,
                    canDelete = (flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0,
                    canWrite = (flags and DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0,
                )
            } else null
        }
    }

    /**
     * Only files whose extension is in ALL_EXTENSIONS are summed, e.g. a tree holding a
     * 2,000,000-byte .mp4 and a 1,000,000-byte .txt reports 2,000,000.
     */
    override suspend fun getTreeSize(treeUri: Uri): Long = withContext(Dispatchers.IO) {
        scanMediaDocuments(treeUri, ALL_EXTENSIONS).sumOf { it.sizeBytes }
    }

    /**
     * Projects only the flags column; no cursor or no row both give false.
     */
    override suspend fun canDelete(documentUri: Uri): Boolean = withContext(Dispatchers.IO) {
        contentResolver.query(
            documentUri,
            arrayOf(DocumentsContract.Document.COLUMN_FLAGS),
            null, null, null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val flags = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_FLAGS),
                )
                (flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0
            } else false
        } ?: false
    }

    /**
     * A null return from createDocument is turned into a failed Result through error(), just like
     * a thrown exception.
     */
    override suspend fun createDirectory(parentUri: Uri, displayName: String): Result<Uri> {
        return withContext(Dispatchers.IO) {
            runCatching {
                DocumentsContract.createDocument(
                    contentResolver,
                    parentUri,
                    DocumentsContract.Document.MIME_TYPE_DIR,
                    displayName,
                ) ?: error("Failed to create directory: $displayName")
            }
        }
    }

    /**
     * Not atomic: a failed copy leaves the source untouched, while a failed delete leaves the
     * document in both places and reports failure. Exceptions thrown by the provider calls are not
     * caught here and reach the caller.
     */
    override suspend fun moveDocument(sourceUri: Uri, destParentUri: Uri, destName: String): MoveResult {
        return withContext(Dispatchers.IO) {
            val copiedUri = copyAs(sourceUri, destParentUri, destName)
            if (copiedUri != null) {
                val deleted = DocumentsContract.deleteDocument(contentResolver, sourceUri)
                if (deleted) {
                    MoveResult(success = true)
                } else {
                    MoveResult(success = false, error = "Moved (copied) but failed to delete source: $destName")
                }
            } else {
                MoveResult(success = false, error = "SAF copy failed for $destName")
            }
        }
    }

    /**
     * Success means only that copyAs produced a URI.
     */
    override suspend fun copyDocument(sourceUri: Uri, destParentUri: Uri, destName: String): Boolean {
        return withContext(Dispatchers.IO) {
            copyAs(sourceUri, destParentUri, destName) != null
        }
    }

    /** Copies the document into destParentUri and renames the copy to destName where it differs. */
    private suspend fun copyAs(sourceUri: Uri, destParentUri: Uri, destName: String): Uri? =
        DocumentsContract.copyDocument(contentResolver, sourceUri, destParentUri)?.let {
            // The provider picks the copy's name, so the name is read back first and a rename is
            // issued only on mismatch or when no info is found; the rename's returned URI then
            // becomes the result.
            if (getDocumentInfo(it)?.displayName == destName) it
            else DocumentsContract.renameDocument(contentResolver, it, destName)
        }

    override suspend fun deleteDocument(documentUri: Uri): Boolean {
        return withContext(Dispatchers.IO) {
            DocumentsContract.deleteDocument(contentResolver, documentUri)
        }
    }

    /**
     * The trash folder always sits directly under the tree root, whatever folder the document
     * lives in.
     */
    override suspend fun moveToTrash(treeUri: Uri, documentUri: Uri, trashFolderName: String): MoveResult {
        return withContext(Dispatchers.IO) {
            val rootDocId = DocumentsContract.getTreeDocumentId(treeUri)
            val rootDocUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, rootDocId)
            val trashUri = findOrCreateDirectory(rootDocUri, trashFolderName) ?: return@withContext MoveResult(
                success = false,
                error = "Could not create trash folder",
            )
            val info = getDocumentInfo(documentUri)
            // Keeps the item's own name in the trash, with a fixed fallback when its info cannot
            // be read.
            val name = info?.displayName ?: "trash_item"
            moveDocument(documentUri, trashUri, name)
        }
    }

    /**
     * Matches on exact name and directory type, so a file with the same name is not reused.
     */
    private suspend fun findOrCreateDirectory(parentUri: Uri, displayName: String): Uri? {
        val children = listChildrenSync(parentUri)
        val existing = children.firstOrNull { it.displayName == displayName && it.isDirectory }
        if (existing != null) return existing.uri
        // The created URI is not used; the folder is looked up again by name instead.
        createDirectory(parentUri, displayName)
        // The Result of createDirectory is ignored; if creation failed, this second listing finds
        // nothing and null is returned, which moveToTrash reports as a failure.
        val updated = listChildrenSync(parentUri)
        return updated.firstOrNull { it.displayName == displayName && it.isDirectory }?.uri
    }

    /**
     * parentUri must be a document URI inside a granted tree, since both getDocumentId and
     * buildChildDocumentsUriUsingTree depend on it. Child URIs are built against parentUri, so
     * they stay under the same tree grant; a null cursor yields an empty list.
     */
    private fun listChildrenSync(parentUri: Uri): List<StorageDocument> {
        val parentDocId = DocumentsContract.getDocumentId(parentUri)
        val results = mutableListOf<StorageDocument>()
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(parentUri, parentDocId)
        contentResolver.query(childrenUri, DOCUMENT_PROJECTION, null, null, null)?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            val nameCol = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            val mimeCol = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE)
            val sizeCol = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE)
            while (cursor.moveToNext()) {
                val docId = cursor.getString(idCol)
                val displayName = cursor.getString(nameCol) ?: continue
                val mimeType = cursor.getString(mimeCol)
                val fileUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, docId)
                results.add(
                    StorageDocument(
                        uri = fileUri,
                        displayName = displayName,
                        mimeType = mimeType,
                        sizeBytes = cursor.getLong(sizeCol),
                        isDirectory = mimeType == DocumentsContract.Document.MIME_TYPE_DIR,
                    ),
                )
            }
        }
        return results
    }

    companion object {
        /**
         * Shared by every multi-column query; only getDocumentInfo reads the flags column.
         */
        private val DOCUMENT_PROJECTION = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_FLAGS,
        )

        /**
         * Used only by getTreeSize; entries are lowercase and undotted to match the extension
         * comparison in scanDirectory.
         */
        private val ALL_EXTENSIONS = setOf(
            "mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts",
            "jpg", "jpeg", "png", "mp3", "flac",
        )
    }
}
