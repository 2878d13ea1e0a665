/*
 * Runs the organize flow end to end through the real MainActivity under Robolectric on real files.
 * Three files go into the fixed Download folder and a temporary library root into settings. The
 * flow then scans, unticks one file, switches the action to Copy and executes. Afterwards the test
 * checks the copies, that every source remains, the history in the app's on-disk Room database,
 * and that MediaOrganizerService was started, posted its notification and was stopped. cleanUp
 * resets settings and removes only what the test created under the source path.
 */
package com.selberen.android

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.local.SelberenDatabase
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.SettingsNetworkStore
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.service.MediaOrganizerService
import com.selberen.android.ui.MainActivity
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A phone-sized screen, so the plan's list shows all three files.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(AndroidJUnit4::class)
class OrganizeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = SettingsRepository(app, SettingsVolumeStore(app), SettingsNetworkStore(app))
    private val library = Files.createTempDirectory("library").toFile()

    // The view model's fixed source folder; the outermost folder of it that the test creates is removed after.
    private val source = File("/storage/emulated/0/Download")
    /**
     * The last missing folder walking up from source is the outermost one mkdirs will create; if
     * only /storage is missing, that is /storage, and if Download already exists it is null, so
     * only the three files are deleted.
     */
    private val created = generateSequence(source) { it.parentFile }.lastOrNull { !it.exists() }
    private val names = listOf("Heat (1995).mkv", "Lost S01E02.mp4", "Other (2001).avi")

    @After
    fun cleanUp() {
        runBlocking { settings.saveSettings(AppSettings()) }
        if (created != null) created.deleteRecursively() else names.forEach { File(source, it).delete() }
        library.deleteRecursively()
    }

    @Test
    fun scanUntickPickCopyAndExecuteOnRealFiles() {
        source.mkdirs()
        names.forEach { File(source, it).writeText(it) }
        runBlocking { settings.saveSettings(AppSettings(libraryRoot = library.path)) }
        // Granted on the shadow application, so the app sees the video permission as already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)

        ActivityScenario.launch(MainActivity::class.java).use {
            // More than one node can read Organize; the first clickable one is used.
            compose.onAllNodes(hasText("Organize") and hasClickAction()).onFirst().performClick()
            compose.onNodeWithText("Select Source Folder").performClick()
            val libraryButton = hasText("Library: ${library.path}")
            // The library-root entry appears asynchronously, so the test waits up to 10 seconds
            // for it.
            compose.waitUntil(10_000) { compose.onAllNodes(libraryButton).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(libraryButton).performClick()
            compose.onNodeWithText("Source: ${source.path}").assertExists()
            compose.onNodeWithText("Scan Folder").performClick()
            // Found 3 files confirms that the scan picked up all three names.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Found 3 files")).fetchSemanticsNodes().isNotEmpty() }

            compose.onNodeWithText("Other (2001)").performClick()
            compose.onNodeWithText("Action: Move").performClick()
            compose.onNodeWithText("Copy").performClick()
            // If the action menu is still open, Hardlink is still listed, and back closes it
            // before the next check.
            if (compose.onAllNodes(hasText("Hardlink")).fetchSemanticsNodes().isNotEmpty()) Espresso.pressBack()
            compose.onNodeWithText("Action: Copy").assertExists()

            // Drains earlier stopped-service records, so the one read at the end belongs to this
            // run.
            while (shadowOf(app).nextStoppedService != null) Unit
            compose.onNodeWithText("Execute Plan").performClick()
            // The node query comes first: it lets the main looper run the plan's coroutine.
            compose.waitUntil(10_000) {
                // Both must hold: Execute Plan is showing and the Lost copy is on disk.
                compose.onAllNodes(hasText("Execute Plan")).fetchSemanticsNodes().isNotEmpty() &&
                    File(library, "TV Shows/Lost/Season 01/Lost S01E02.mp4").exists()
            }
        }

        assertEquals("Heat (1995).mkv", File(library, "Movies/Heat (1995)/Heat (1995).mkv").readText())
        assertEquals("Lost S01E02.mp4", File(library, "TV Shows/Lost/Season 01/Lost S01E02.mp4").readText())
        // Copy leaves every source in place, including that of the unticked file.
        assertTrue(names.all { File(source, it).exists() })
        // The unticked Other (2001) gets no Movies folder.
        assertFalse(File(library, "Movies/Other (2001)").exists())

        // Opens selberen.db on disk to read what the activity's run recorded.
        val db = Room.databaseBuilder(app, SelberenDatabase::class.java, "selberen.db").build()
        val history = runBlocking { db.operationHistoryDao().getRecent(10) }.sortedBy { it.fileName }
        db.close()
        assertEquals(
            listOf(
                listOf("Heat (1995)", "${source.path}/Heat (1995).mkv", "${library.path}/Movies/Heat (1995)/Heat (1995).mkv", "COPY", "COMPLETED"),
                listOf("Lost S01E02", "${source.path}/Lost S01E02.mp4", "${library.path}/TV Shows/Lost/Season 01/Lost S01E02.mp4", "COPY", "COMPLETED"),
            ),
            history.map { listOf(it.fileName, it.sourcePath, it.destinationPath, it.action, it.status) },
        )

        // The service was started for the run (its notification shows) and stopped after it.
        val started = shadowOf(app).nextStartedService
        assertEquals(MediaOrganizerService::class.java.name, started.component?.className)
        // Robolectric only records started services, so the recorded Intent is used to create the
        // service and deliver a start command, which posts notification 1001.
        Robolectric.buildService(MediaOrganizerService::class.java, started).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
        assertEquals("Organizing…", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The earlier records were drained before Execute, so this stop comes from the run.
        assertEquals(MediaOrganizerService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }
}
