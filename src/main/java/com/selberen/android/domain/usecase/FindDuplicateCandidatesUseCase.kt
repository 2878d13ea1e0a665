/*
 * Walks a directory tree for video files and groups likely duplicates two ways: identical
 * lowercased name plus byte size, and a loosened name whose files differ in size. Both groupings
 * feed one insertion-ordered map, so exact matches come before loose ones when the map is capped
 * and turned into DuplicateCandidate results with sequential ids.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.domain.model.DuplicateCandidate
import com.selberen.android.domain.model.DuplicateFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Heuristic duplicate detection for Android file-based libraries.
 * Uses size + name similarity; does not perform expensive cryptographic hashing.
 */
class FindDuplicateCandidatesUseCase {

    /**
     * Compared against the lowercased extension, so "MKV" matches too.
     */
    private val videoExtensions = setOf(
        "mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts"
    )

    suspend operator fun invoke(
        libraryRoot: String,
        maxGroups: Int = 50
    ): List<DuplicateCandidate> = withContext(Dispatchers.IO) {
        val root = File(libraryRoot)
        // A missing path or a plain file yields no candidates rather than an exception.
        if (!root.exists() || !root.isDirectory) return@withContext emptyList()

        val files = root.walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in videoExtensions }
            .toList()

        // For example, "Movie.mkv" of 700 bytes keys as "movie.mkv|700", so names differing only
        // in case still group; singletons are dropped.
        val bySizeAndName = files.groupBy { file ->
            "${file.name.lowercase()}|${file.length()}"
        }.filterValues { it.size > 1 }

        val byLooseName = files.groupBy { file ->
            normalizeName(file.name)
        }.filterValues { it.size > 1 }

        val candidates = mutableMapOf<String, MutableList<DuplicateFile>>()

        bySizeAndName.forEach { (_, group) ->
            val key = "size_name_${group.first().name}_${group.first().length()}"
            candidates.getOrPut(key) { mutableListOf() }.addAll(group.map { it.toDuplicateFile() })
        }

        byLooseName.forEach { (normalizedName, group) ->
            val sizes = group.map { it.length() }.distinct()
            // Groups whose files all share one size are skipped, so loose matches only report
            // same-titled files of differing size.
            if (sizes.size > 1) {
                val key = "normalized_$normalizedName"
                if (!candidates.containsKey(key)) {
                    candidates[key] = group.map { it.toDuplicateFile() }.toMutableList()
                }
            }
        }

        // take runs before the size filter, so a dropped group still uses one of the maxGroups
        // slots and its index, which can leave gaps in the dup_ ids.
        candidates.entries
            .take(maxGroups)
            .mapIndexed { index, (key, groupFiles) ->
                DuplicateCandidate(
                    id = "dup_$index",
                    files = groupFiles.distinctBy { it.path },
                    detectionMethod = if (key.startsWith("size_name")) {
                        "Same filename and size"
                    } else {
                        "Similar filename"
                    }
                )
            }
            .filter { it.files.size > 1 }
    }

    private fun File.toDuplicateFile() = DuplicateFile(
        path = absolutePath,
        name = name,
        sizeBytes = length()
    )

    /**
     * Year and tag removal run after spaces are collapsed, so "Film_(2010)_720p.mkv" becomes "film
     * mkv", keeping the inner spaces and the extension in the key.
     */
    private fun normalizeName(fileName: String): String {
        return fileName
            .lowercase()
            .replace(Regex("[.\\-_]"), " ")
            .replace(Regex("\\s+"), " ")
            .replace(Regex("\\(\\d{4}\\)"), "")
            .replace(Regex("(1080p|720p|2160p|4k|bluray|webrip|x264|x265|hevc)"), "")
            .trim()
    }
}
