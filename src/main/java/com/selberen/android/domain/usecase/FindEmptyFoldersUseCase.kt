package com.selberen.android.domain.usecase

import com.selberen.android.domain.model.EmptyFolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindEmptyFoldersUseCase {

    /**
     * Finds empty folders recursively, deepest folders first.
     * Processes the tree bottom-up so parent folders are only flagged
     * if all their subfolders have already been confirmed empty.
     */
    suspend operator fun invoke(rootPath: String): List<EmptyFolder> =
        withContext(Dispatchers.IO) {
            val root = File(rootPath)
            if (!root.exists() || !root.isDirectory) return@withContext emptyList()

            val results = mutableListOf<EmptyFolder>()
            findEmptyRecursive(root, root.absolutePath.length, results)
            results.sortedByDescending { it.depth }
        }

    private fun findEmptyRecursive(
        dir: File,
        rootPathLength: Int,
        results: MutableList<EmptyFolder>
    ) {
        if (!dir.isDirectory) return

        // listFiles returns null when the directory can't be read; such a directory is never
        // flagged, so its parent counts it as content.
        val children = dir.listFiles() ?: return

        // Recurse into subdirectories first (deepest first)
        children.filter { it.isDirectory }.forEach { child ->
            findEmptyRecursive(child, rootPathLength, results)
        }

        // Check if this directory is now empty
        // A folder is empty if it contains no files AND no subdirectories
        // (remaining after child processing above)
        val hasContent = children.any { child ->
            if (child.isFile) true
            else {
                // Only count subfolders that are NOT already in results
                // (i.e. they were not flagged as empty)
                results.none { it.path == child.absolutePath }
            }
        }

        // The root itself is never reported: its path length equals rootPathLength, while every
        // descendant's path is longer.
        if (!hasContent && dir.absolutePath.length > rootPathLength) {
            // Depth counts separators in the full absolute path, not relative to the root, so
            // "/sdcard/a/b" gives 3.
            val depth = dir.absolutePath
                .count { it == File.separatorChar }
            results.add(
                EmptyFolder(
                    path = dir.absolutePath,
                    name = dir.name,
                    depth = depth
                )
            )
        }
    }
}
