/*
 * Tests the organizing rules in two halves. The first is ParseMediaFileUseCase's mapping from a
 * file name to media type, season, episode, quality and destination. The second is
 * ExecutePlanUseCase running a plan of MediaFile entries against real files in a temporary folder.
 * The executor is wired by hand with the real settings, volume store and document storage and an
 * in-memory Room database, so each run's operation history can be read back. cleanUp saves default
 * AppSettings so that one test's library root and trash choice don't reach the next test.
 */
package com.selberen.android

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.local.SelberenDatabase
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.DocumentStorageRepository
import com.selberen.android.data.repository.OperationHistoryRepository
import com.selberen.android.data.repository.SettingsNetworkStore
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.data.repository.StorageRepository
import com.selberen.android.data.storage.SafStorageBackend
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.FileAction.DELETE
import com.selberen.android.domain.model.FileAction.HARDLINK
import com.selberen.android.domain.model.FileAction.MOVE
import com.selberen.android.domain.model.FileAction.QUARANTINE
import com.selberen.android.domain.model.FileAction.SKIP
import com.selberen.android.domain.model.MediaFile
import com.selberen.android.domain.model.MediaType
import com.selberen.android.domain.model.MediaType.MOVIE
import com.selberen.android.domain.model.MediaType.MUSIC
import com.selberen.android.domain.model.MediaType.TV_SHOW
import com.selberen.android.domain.model.MediaType.UNKNOWN
import com.selberen.android.domain.model.OperationStatus
import com.selberen.android.domain.usecase.ExecutePlanUseCase
import com.selberen.android.domain.usecase.ParseMediaFileUseCase
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OrganizeRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val volumes = SettingsVolumeStore(app)
    private val settings = SettingsRepository(app, volumes, SettingsNetworkStore(app))
    /**
     * In memory, and JUnit builds a fresh instance per test, so the history starts empty in every
     * test.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, SelberenDatabase::class.java).build()
    private val execute = ExecutePlanUseCase(
        DocumentStorageRepository(StorageRepository(app), SafStorageBackend(app), volumes),
        settings, volumes, OperationHistoryRepository(db.operationHistoryDao()),
    )
    /**
     * Holds the plan's in and out folders; each test instance gets its own.
     */
    private val dir = Files.createTempDirectory("plan").toFile()

    @After
    fun cleanUp() {
        runBlocking { settings.saveSettings(AppSettings()) }
        db.close()
        dir.deleteRecursively()
    }

    @Test
    fun namesGiveTypeEpisodeQualityAndDestination() {
        val parse = ParseMediaFileUseCase()
        // Name -> type, season, episode, quality, destination under library "/lib".
        val expected = mapOf(
            // TV markers win over a year; the show name loses the marker and the year, keeping its words apart.
            "Battlestar (2004) Galactica s02e03.mkv" to listOf(TV_SHOW, 2, 3, null, "/lib/TV Shows/Battlestar Galactica/Season 02/Battlestar (2004) Galactica s02e03.mkv"),
            "Show.1x05.mp4" to listOf(TV_SHOW, 1, 5, null, "/lib/TV Shows/Show/Season 01/Show.1x05.mp4"),
            "Friends Season 2.avi" to listOf(TV_SHOW, 2, null, null, "/lib/TV Shows/Friends/Season 02/Friends Season 2.avi"),
            // A year already in the name is not added again to the folder.
            "Heat (1995).mkv" to listOf(MOVIE, null, null, null, "/lib/Movies/Heat (1995)/Heat (1995).mkv"),
            // Without a known quality tag the resolution is the quality.
            "Alien (1979) 2160p.mkv" to listOf(MOVIE, null, null, "2160p", "/lib/Movies/Alien (1979) 2160p/Alien (1979) 2160p.mkv"),
            // A year without parentheses makes no movie; a 4-digit "episode" is no episode.
            "Heat 1995.mkv" to listOf(UNKNOWN, null, null, null, "/lib/Unsorted/Heat 1995.mkv"),
            "Clip 2x1234.mp4" to listOf(UNKNOWN, null, null, null, "/lib/Unsorted/Clip 2x1234.mp4"),
            "Artist - Song.mp4" to listOf(MUSIC, null, null, null, "/lib/Music/Artist - Song.mp4"),
        )
        // None of the /src files exist, so the results here come from the name alone; "Movies" and
        // "TV Shows" are the folder names passed for movies and shows.
        val actual = expected.keys.associateWith { name ->
            val f = parse(File("/src/$name"), "/lib", "Movies", "TV Shows")
            listOf(f.mediaType, f.season, f.episode, f.quality, f.destinationPath)
        }
        // Comparing whole maps reports every mismatching name in one failure instead of stopping
        // at the first.
        assertEquals(expected, actual)
    }

    /**
     * Every entry is of UNKNOWN type, with its source at in/<name> and its destination at
     * out/<name>, so only the action, selection and status decide the outcome.
     */
    private fun file(name: String, action: FileAction, selected: Boolean = true, status: OperationStatus = OperationStatus.READY) =
        MediaFile(
            id = name, name = name, path = File(dir, "in/$name").path, size = 1, mediaType = MediaType.UNKNOWN,
            action = action, destinationPath = File(dir, "out/$name").path, isSelected = selected, status = status,
        )

    /**
     * Each file holds its own name as content; in is created before each write.
     */
    private fun make(vararg names: String) = names.forEach { File(dir, "in").mkdirs(); File(dir, "in/$it").writeText(it) }

    private fun run(vararg files: MediaFile, onProgress: (Int, Int) -> Unit = { _, _ -> }) = runBlocking {
        // IN_PROGRESS updates are dropped and associate keeps the last status per id, leaving one
        // final status for each file run.
        execute(files.toList(), onProgress).toList().filter { it.status != OperationStatus.IN_PROGRESS }.associate { it.id to it.status }
    }

    @Test
    fun onlySelectedReadyFilesRunAndAMissingSourceFails() {
        // missing is never created, so its MOVE must fail; unticked and done exist but must stay
        // where they are.
        make("moved", "linked", "skipped", "unticked", "done")
        val progress = mutableListOf<Pair<Int, Int>>()
        val results = run(
            file("moved", MOVE), file("missing", MOVE), file("linked", HARDLINK), file("skipped", SKIP),
            file("unticked", MOVE, selected = false), file("done", MOVE, status = OperationStatus.COMPLETED),
        ) { current, total -> progress += current to total }

        assertEquals(
            mapOf("moved" to OperationStatus.COMPLETED, "missing" to OperationStatus.FAILED, "linked" to OperationStatus.COMPLETED, "skipped" to OperationStatus.SKIPPED),
            results,
        )
        // total is 4: the unselected file and the already COMPLETED one are left out, while the
        // failed and skipped files still count.
        assertEquals(listOf(1 to 4, 2 to 4, 3 to 4, 4 to 4), progress)
        // HARDLINK keeps the source, so linked shows up in both folders, while SKIP touches
        // neither.
        assertEquals(listOf("linked", "moved"), File(dir, "out").list()!!.sorted())
        assertEquals(listOf("done", "linked", "skipped", "unticked"), File(dir, "in").list()!!.sorted())
        // Only the four processed files are recorded, and the failed MOVE still keeps the source
        // path it tried.
        val history = runBlocking { db.operationHistoryDao().getRecent(10) }
        assertEquals(
            setOf("moved MOVE COMPLETED", "missing MOVE FAILED", "linked HARDLINK COMPLETED", "skipped SKIP SKIPPED"),
            history.map { "${it.fileName} ${it.action} ${it.status}" }.toSet(),
        )
        assertEquals(File(dir, "in/missing").path, history.single { it.fileName == "missing" }.sourcePath)
    }

    @Test
    fun quarantineGoesToTheLibraryTrashOrIsDeletedWhenTrashIsOff() {
        val library = File(dir, "lib")
        make("kept", "gone", "dropped")
        runBlocking { settings.saveSettings(AppSettings(libraryRoot = library.path, useTrash = true)) }
        // With trash on, QUARANTINE moves the file into <library>/.trash, while DELETE removes it,
        // since only kept lands there.
        assertEquals(mapOf("kept" to OperationStatus.COMPLETED, "gone" to OperationStatus.COMPLETED), run(file("kept", QUARANTINE), file("gone", DELETE)))
        assertEquals(listOf("kept"), File(library, ".trash").list()!!.toList())

        runBlocking { settings.saveSettings(AppSettings(libraryRoot = library.path, useTrash = false)) }
        // With trash off, QUARANTINE deletes the file, so .trash still holds only kept.
        assertEquals(mapOf("dropped" to OperationStatus.COMPLETED), run(file("dropped", QUARANTINE)))
        assertEquals(listOf("kept"), File(library, ".trash").list()!!.toList())
        assertTrue(File(dir, "in").list()!!.isEmpty())
        // Neither action writes to the destination, so out is never created.
        assertFalse(File(dir, "out").exists())
    }
}
