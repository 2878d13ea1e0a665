/*
 * Answers every StorageBackend call from two in-memory maps: documents holds records keyed by URI,
 * and children holds each parent's child URIs. createDirectory writes to both maps, while move,
 * copy and delete change only documents. Each new URI is the parent URI string plus "/" and the
 * name, so a caller must build that same string to look the item up again.
 */
package com.selberen.android.data.storage

import android.net.Uri
import com.selberen.android.domain.model.MoveResult
import com.selberen.android.domain.model.StorageDocument
import com.selberen.android.domain.model.StorageDocumentInfo

/**
 * Pure-in-memory implementation of [StorageBackend].
 * Callers can pre-populate [documents] and [children] with records.
 */
class FakeStorageBackend : StorageBackend {

    val documents: MutableMap<Uri, StorageDocument> = mutableMapOf()
    /**
     * listChildren drops child URIs that have no record in documents, and findEmptyFolders treats
     * a directory with no entry here as empty.
     */
    val children: MutableMap<Uri, MutableList<Uri>> = mutableMapOf()

    /** Tree URIs the backend pretends to have access to. */
    var accessibleTrees: MutableSet<Uri> = mutableSetOf()

    override suspend fun takePersistableTreePermission(treeUri: Uri): Result<Unit> {
        accessibleTrees.add(treeUri)
        return Result.success(Unit)
    }

    override suspend fun isTreeAccessible(treeUri: Uri): Boolean =
        treeUri in accessibleTrees

    /**
     * Matching is a case-insensitive suffix test, so extension ".mp4" accepts "Clip.MP4";
     * directories are skipped and the whole documents map is searched.
     */
    override suspend fun scanMediaDocuments(treeUri: Uri, extensions: Set<String>): List<StorageDocument> {
        return documents.values
            .filter { !it.isDirectory && extensions.any { ext -> it.displayName.endsWith(ext, ignoreCase = true) } }
    }

    override suspend fun listChildren(parentUri: Uri): List<StorageDocument> =
        children[parentUri]?.mapNotNull { documents[it] } ?: emptyList()

    override suspend fun findEmptyFolders(treeUri: Uri): List<StorageDocument> =
        documents.values.filter { it.isDirectory && (children[it.uri]?.isEmpty() ?: true) }

    override suspend fun getDocumentInfo(documentUri: Uri): StorageDocumentInfo? {
        val doc = documents[documentUri] ?: return null
        // Both boolean fields are set to true for any known document.
        return StorageDocumentInfo(doc.uri, doc.displayName, doc.sizeBytes, true, true)
    }

    override suspend fun getTreeSize(treeUri: Uri): Long =
        documents.values.filter { !it.isDirectory }.sumOf { it.sizeBytes }

    override suspend fun canDelete(documentUri: Uri): Boolean = documentUri in documents

    override suspend fun createDirectory(parentUri: Uri, displayName: String): Result<Uri> {
        val uri = Uri.parse("$parentUri/$displayName")
        documents[uri] = StorageDocument(uri, displayName, null, 0L, true)
        children.getOrPut(parentUri) { mutableListOf() }.add(uri)
        return Result.success(uri)
    }

    override suspend fun moveDocument(sourceUri: Uri, destParentUri: Uri, destName: String): MoveResult {
        val src = documents.remove(sourceUri) ?: return MoveResult(false, "Source not found")
        val destUri = Uri.parse("$destParentUri/$destName")
        documents[destUri] = src.copy(uri = destUri, displayName = destName)
        return MoveResult(true)
    }

    override suspend fun copyDocument(sourceUri: Uri, destParentUri: Uri, destName: String): Boolean {
        val src = documents[sourceUri] ?: return false
        val destUri = Uri.parse("$destParentUri/$destName")
        documents[destUri] = src.copy(uri = destUri, displayName = destName)
        return true
    }

    override suspend fun deleteDocument(documentUri: Uri): Boolean {
        return documents.remove(documentUri) != null
    }

    /**
     * The document ends up in the trashFolderName folder under treeUri, keeping its name.
     */
    override suspend fun moveToTrash(treeUri: Uri, documentUri: Uri, trashFolderName: String): MoveResult {
        // For an unknown document the fallback name is used, but moveDocument then returns "Source
        // not found" because the source has no record.
        val name = documents[documentUri]?.displayName ?: "trash_item"
        return moveDocument(documentUri, Uri.parse("$treeUri/$trashFolderName"), name)
    }
}
