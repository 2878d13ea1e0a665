/*
 * Drives the home screen through a full activity launch against a library prepared on disk, a
 * saved library root and one stored history row. It checks the audit score, the counts and sizes,
 * the empty-folder and duplicate cards, and recent activity. It also checks that Refresh picks up
 * a change on disk. Settings and the database row are written before launch, so the screen finds
 * them when it first loads.
 */
package com.selberen.android.home

import android.content.Context
import android.text.format.Formatter
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.local.OperationHistoryEntity
import com.selberen.android.data.local.SelberenDatabase
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.SettingsNetworkStore
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.ui.MainActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowStatFs

@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    /**
     * The empty rule attaches to whatever activity the test launches itself, so setup can run
     * before the launch.
     */
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = SettingsRepository(context, SettingsVolumeStore(context), SettingsNetworkStore(context))

    private fun file(path: String, bytes: Int) = File(tmp.root, "lib/$path").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    /**
     * Waits up to ten seconds for any node with exactly this text, because the audit values appear
     * only after launch.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    // The settings DataStore is a process-wide singleton: put the defaults back for later tests.
    @After fun restoreSettings() = runBlocking { settings.saveSettings(AppSettings()) }

    @Test
    fun homeShowsLibraryAuditOfSavedRoot() {
        // Films/Alpha: two videos (WARN). Series/Show: no seasons, no videos (WARN).
        // Films/Beta and Films/Gamma: same-named same-size video (one duplicate group). Empty: one empty folder.
        file("Films/Alpha/alpha.mkv", 100)
        file("Films/Alpha/alpha.sample.mp4", 50)
        file("Films/Beta/movie.mkv", 300)
        file("Films/Gamma/movie.mkv", 300)
        file("Series/Show/notes.txt", 10)
        File(tmp.root, "lib/Empty").mkdirs()
        val root = File(tmp.root, "lib").absolutePath
        // Robolectric has no storage volumes, so free space is the library root's: 256 blocks of 4096 bytes.
        ShadowStatFs.registerStats(root, 1000, 300, 256)
        runBlocking {
            settings.saveSettings(AppSettings(libraryRoot = root, moviesFolder = "Films", showsFolder = "Series"))
            // Same database file name the app opens, so this row is the one the home screen lists.
            val db = Room.databaseBuilder(context, SelberenDatabase::class.java, "selberen.db").build()
            // Status is a plain string here and appears on screen exactly as written.
            db.operationHistoryDao().insert(OperationHistoryEntity(fileName = "alpha.mkv", sourcePath = "/in/alpha.mkv", destinationPath = null, action = "MOVE", status = "SUCCESS"))
            db.close()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // 100 - 10 - 10 = 80; 4 videos of 100 + 50 + 300 + 300 bytes.
            waitFor("Health score: 80")
            compose.onNodeWithText("Media files: 4").assertExists()
            // Expected sizes go through the platform Formatter, so they match the screen's
            // formatting for the current locale.
            compose.onNodeWithText("Library size: ${Formatter.formatFileSize(context, 750)}").assertExists()
            // The stats register 300 free and 256 available blocks, and the screen's free space
            // uses the available count.
            compose.onNodeWithText("Free space: ${Formatter.formatFileSize(context, 256 * 4096L)}").assertExists()
            compose.onNodeWithText("Empty folders").assertExists()
            compose.onNodeWithText("Remove 1 empty folder(s) in your library").assertExists()
            compose.onNodeWithText("Duplicate candidates").assertExists()
            compose.onNodeWithText("Review 1 possible duplicate group(s)").assertExists()
            // History sits lower on the screen, so it is scrolled into view first. Each row reads
            // file name, action and status.
            compose.onNodeWithText("alpha.mkv: MOVE SUCCESS").performScrollTo().assertExists()

            // A folder holding only an empty folder counts with it after a refresh.
            File(root, "Empty/inner").mkdirs()
            // Refresh reruns the audit. Empty now holds only an empty folder, so Empty and inner
            // both count.
            compose.onNodeWithText("Refresh").performScrollTo().performClick()
            waitFor("Remove 2 empty folder(s) in your library")
        }
    }
}
