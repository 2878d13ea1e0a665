/*
 * Runs the three library use cases on real folders under a temporary directory: the health audit
 * with its findings and score, duplicate detection, and the empty-folder search. The file helper
 * writes zero-filled bytes, so each file's size is exactly the requested count, and both helpers
 * create missing parents. The use cases take only a path string and need no Android runtime.
 */
package com.selberen.android.domain

import com.selberen.android.domain.usecase.AuditLibraryHealthUseCase
import com.selberen.android.domain.usecase.FindDuplicateCandidatesUseCase
import com.selberen.android.domain.usecase.FindEmptyFoldersUseCase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class LibraryRulesTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun file(path: String, bytes: Int = 1) =
        File(tmp.root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    private fun dir(path: String) = File(tmp.root, path).apply { mkdirs() }

    @Test
    fun auditFindingsAndScore() = runBlocking {
        val audit = AuditLibraryHealthUseCase()
        // A root that does not exist scores 0 with a single ERROR finding.
        val missing = audit(File(tmp.root, "nope").path)
        assertEquals(0, missing.score)
        assertEquals(listOf("ERROR"), missing.findings.map { it.severity })

        // Root exists but both folders are missing: 100 - 25 - 25.
        assertEquals(50, audit(dir("bare").path).score)

        file("lib/Films/A/a.mkv")
        file("lib/Films/A/extras/b.MP4") // nested, upper-case extension: A holds two videos
        file("lib/Films/B/notes.txt")    // no video
        file("lib/Films/C/c.mp4")
        dir("lib/Films/@eaDir")
        dir("lib/Films/.hidden")
        dir("lib/Series/S1")              // neither seasons nor videos
        file("lib/Series/S2/ep.mkv")      // videos without seasons pass
        dir("lib/Series/S3/Season 1")     // empty season
        file("lib/Series/S3/Season 2/e.mkv")
        // Categories read Movies and TV Shows whatever the folder names are. A warns for holding
        // two videos, B gets INFO for holding none and C passes. The @eaDir and dot folders are
        // skipped, S1 warns, S2 passes, and the empty Season 1 gets INFO.
        val report = audit(File(tmp.root, "lib").path, "Films", "Series")
        assertEquals(
            setOf("WARN Movies A", "INFO Movies B", "WARN TV Shows S1", "INFO TV Shows Season 1"),
            report.findings.map { "${it.severity} ${it.category} ${File(it.path).name}" }.toSet(),
        )
        assertEquals(4, report.findings.size)
        // Each WARN costs 10 and each INFO 3, so two of each gives 100 - 26 = 74.
        assertEquals(100 - 10 - 3 - 10 - 3, report.score)
    }

    @Test
    fun duplicateGroups() = runBlocking {
        file("lib/a/Movie.mkv", 100)
        file("lib/b/movie.MKV", 100)                // same name (any case) and size
        file("lib/Film.2010.1080p.mkv", 300)
        file("lib/x/film_2010_720p.mkv", 200)       // loose name match, sizes differ
        file("lib/Same.720p.mp4", 70)
        file("lib/y/same.1080p.mp4", 70)            // loose match, same size: dropped
        file("lib/Show.(2011).mp4", 50)
        file("lib/z/Show.(2011).mkv", 60)           // other container: never grouped
        file("lib/n1/notes.txt", 5)
        file("lib/n2/notes.txt", 5)                 // not a video
        // Only two groups come out: the exact-name pair, compared without case and with equal
        // sizes, and the loose-name pair whose sizes differ. The same-size loose pair, the pair
        // with different containers and the text files are left out.
        val groups = FindDuplicateCandidatesUseCase()(File(tmp.root, "lib").path)
        assertEquals(
            setOf(
                "Same filename and size" to setOf("Movie.mkv", "movie.MKV"),
                "Similar filename" to setOf("Film.2010.1080p.mkv", "film_2010_720p.mkv"),
            ),
            groups.map { g -> g.detectionMethod to g.files.map { it.name }.toSet() }.toSet(),
        )
        assertEquals(2, groups.size)
        // A missing root returns an empty list.
        assertEquals(emptyList<Any>(), FindDuplicateCandidatesUseCase()(File(tmp.root, "nope").path))
    }

    @Test
    fun emptyFoldersBottomUp() = runBlocking {
        val find = FindEmptyFoldersUseCase()
        assertEquals(emptyList<Any>(), find(dir("lib").path)) // the root itself is never reported
        file("lib/full/f.txt")
        dir("lib/shell/inner1")
        dir("lib/shell/inner2/deeper")
        dir("lib/mixed/emptyChild")
        file("lib/mixed/g.txt")
        // Folders that hold nothing but empty folders are reported at every depth. shell counts
        // because both its subfolders are empty, while mixed stays out for its file even though
        // its empty child is listed.
        val found = find(File(tmp.root, "lib").path)
        assertEquals(
            setOf("shell", "shell/inner1", "shell/inner2", "shell/inner2/deeper", "mixed/emptyChild"),
            found.map { it.path.removePrefix(File(tmp.root, "lib").absolutePath + "/") }.toSet(),
        )
        assertEquals(5, found.size)
        // Deepest first: deeper leads and the outermost, shell, comes last, so deleting front to
        // back reaches each folder only after its contents are gone.
        assertEquals("deeper", found.first().name)
        assertEquals("shell", found.last().name)
    }
}
