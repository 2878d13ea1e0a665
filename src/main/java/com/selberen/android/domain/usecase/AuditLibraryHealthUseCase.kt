/*
 * Scans a media library on the IO dispatcher for structural problems in a movies folder and a
 * shows folder, collects the findings and turns them into a score from 0 to 100. invoke checks the
 * root first and returns at once if it is missing. Otherwise each missing subfolder is recorded as
 * an error, and both audits still run; each audit returns nothing for a missing folder.
 * calculateScore then takes a fixed amount off per finding, based on its severity string.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.domain.model.LibraryHealthFinding
import com.selberen.android.domain.model.LibraryHealthReport
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuditLibraryHealthUseCase {

    /**
     * Extensions are compared after lowercasing, so "MKV" matches "mkv".
     */
    private val videoExtensions = setOf(
        "mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts"
    )

    /**
     * These names must match a top-level movie folder name exactly. They are applied only to
     * movies, not to shows.
     */
    private val skippedMovieFolders = setOf(
        "@eaDir",
        "#recycle",
        ".trash",
        "lost+found"
    )

    suspend operator fun invoke(
        libraryRoot: String,
        moviesFolder: String = "Movies",
        showsFolder: String = "TV Shows"
    ): LibraryHealthReport = withContext(Dispatchers.IO) {
        val findings = mutableListOf<LibraryHealthFinding>()

        val root = File(libraryRoot)
        val moviesRoot = File(root, moviesFolder)
        val showsRoot = File(root, showsFolder)

        if (!root.exists()) {
            findings += LibraryHealthFinding(
                severity = "ERROR",
                category = "Filesystem",
                message = "Library root does not exist.",
                path = libraryRoot
            )
            // Returns a score of 0 without calling calculateScore, which would give 75 for this
            // one error.
            return@withContext LibraryHealthReport(score = 0, findings = findings)
        }

        if (!moviesRoot.exists()) {
            findings += LibraryHealthFinding(
                severity = "ERROR",
                category = "Filesystem",
                message = "Movies folder is missing.",
                path = moviesRoot.absolutePath
            )
        }

        if (!showsRoot.exists()) {
            findings += LibraryHealthFinding(
                severity = "ERROR",
                category = "Filesystem",
                message = "TV Shows folder is missing.",
                path = showsRoot.absolutePath
            )
        }

        findings += auditMovies(moviesRoot)
        findings += auditShows(showsRoot)

        val score = calculateScore(findings)

        LibraryHealthReport(score = score, findings = findings)
    }

    private fun auditMovies(moviesRoot: File): List<LibraryHealthFinding> {
        if (!moviesRoot.exists() || !moviesRoot.isDirectory) return emptyList()

        val findings = mutableListOf<LibraryHealthFinding>()

        // listFiles returns null if the folder cannot be read; orEmpty turns that into no
        // findings.
        val movieDirs = moviesRoot.listFiles()
            ?.filter { it.isDirectory }
            .orEmpty()

        movieDirs.forEach { movieDir ->
            if (movieDir.name in skippedMovieFolders) return@forEach
            if (movieDir.name.startsWith(".")) return@forEach

            // walkTopDown recurses into subfolders, so videos nested at any depth count. The shows
            // audit looks only one level down.
            val videoFiles = movieDir.walkTopDown()
                .filter { it.isFile && it.extension.lowercase() in videoExtensions }
                .toList()

            val videoCount = videoFiles.size

            // Only video files count here; other files in the folder are ignored.
            if (videoCount > 1) {
                findings += LibraryHealthFinding(
                    severity = "WARN",
                    category = "Movies",
                    message = "Multiple video files in movie folder: ${movieDir.name}",
                    path = movieDir.absolutePath
                )
            }

            if (videoCount == 0) {
                findings += LibraryHealthFinding(
                    severity = "INFO",
                    category = "Movies",
                    message = "No video files in movie folder: ${movieDir.name}",
                    path = movieDir.absolutePath
                )
            }
        }

        return findings
    }

    private fun auditShows(showsRoot: File): List<LibraryHealthFinding> {
        if (!showsRoot.exists() || !showsRoot.isDirectory) return emptyList()

        val findings = mutableListOf<LibraryHealthFinding>()

        val showDirs = showsRoot.listFiles()
            ?.filter { it.isDirectory }
            .orEmpty()

        showDirs.forEach { showDir ->
            if (showDir.name.startsWith(".")) return@forEach

            val seasonDirs = showDir.listFiles()
                ?.filter { it.isDirectory }
                .orEmpty()

            // A show with no subfolders passes if it has video files directly inside it. It is
            // flagged only when it has neither seasons nor videos.
            if (seasonDirs.isEmpty()) {
                val directVideoFiles = showDir.listFiles()
                    ?.count { file ->
                        file.isFile && file.extension.lowercase() in videoExtensions
                    } ?: 0

                if (directVideoFiles == 0) {
                    findings += LibraryHealthFinding(
                        severity = "WARN",
                        category = "TV Shows",
                        message = "Show folder has no season structure: ${showDir.name}",
                        path = showDir.absolutePath
                    )
                }

                return@forEach
            }

            // Every subfolder is treated as a season, and only the files directly inside it are
            // counted.
            seasonDirs.forEach { seasonDir ->
                val episodeFiles = seasonDir.listFiles()
                    ?.count { file ->
                        file.isFile && file.extension.lowercase() in videoExtensions
                    } ?: 0

                if (episodeFiles == 0) {
                    findings += LibraryHealthFinding(
                        severity = "INFO",
                        category = "TV Shows",
                        message = "Empty season folder in ${showDir.name}: ${seasonDir.name}",
                        path = seasonDir.absolutePath
                    )
                }
            }
        }

        return findings
    }

    /**
     * Each ERROR costs 25, each WARN 10, and INFO or any other severity 3. Example: one ERROR, two
     * WARN and one INFO give 100 − 25 − 20 − 3 = 52.
     */
    private fun calculateScore(findings: List<LibraryHealthFinding>): Int {
        if (findings.isEmpty()) return 100

        var score = 100
        findings.forEach { finding ->
            score -= when (finding.severity) {
                "ERROR" -> 25
                "WARN" -> 10
                else -> 3
            }
        }

        // The clamp keeps the score at 0 or above when there are many findings. For example, five
        // errors would give −25, which becomes 0.
        return score.coerceIn(0, 100)
    }
}
