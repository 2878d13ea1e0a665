package com.selberen.android.data.storage

import android.net.Uri
import com.selberen.android.domain.model.MoveResult
import com.selberen.android.domain.model.StorageDocument
import com.selberen.android.domain.model.StorageDocumentInfo

/**
 * Storage backend abstraction.
 */
interface StorageBackend {
    /** Take a persistable URI permission for a tree. */
    suspend fun takePersistableTreePermission(treeUri: Uri): Result<Unit>

    /** Check whether the tree URI is still accessible. */
    suspend fun isTreeAccessible(treeUri: Uri): Boolean

    /** Scan all media documents within a tree. */
    suspend fun scanMediaDocuments(treeUri: Uri, extensions: Set<String>): List<StorageDocument>

    /** List immediate children of a document URI (non-recursive). */
    suspend fun listChildren(parentUri: Uri): List<StorageDocument>

    /** Find all empty subfolders under [treeUri]. */
    suspend fun findEmptyFolders(treeUri: Uri): List<StorageDocument>

    /** Get rich metadata for a single document. Null if inaccessible. */
    suspend fun getDocumentInfo(documentUri: Uri): StorageDocumentInfo?

    /** Aggregate size of a tree in bytes. */
    suspend fun getTreeSize(treeUri: Uri): Long

    /** Check whether a document can be deleted. */
    suspend fun canDelete(documentUri: Uri): Boolean

    /** Create a directory (subfolder) under [parentUri]. */
    suspend fun createDirectory(parentUri: Uri, displayName: String): Result<Uri>

    /** Move a document to a new parent. */
    suspend fun moveDocument(sourceUri: Uri, destParentUri: Uri, destName: String): MoveResult

    /** Copy a document to a new parent. Returns success status. */
    suspend fun copyDocument(sourceUri: Uri, destParentUri: Uri, destName: String): Boolean

    /** Permanently delete a document. Returns true if successful. */
    suspend fun deleteDocument(documentUri: Uri): Boolean

    /** Move a document to a trash subfolder. */
    suspend fun moveToTrash(treeUri: Uri, documentUri: Uri, trashFolderName: String = ".trash"): MoveResult
}
