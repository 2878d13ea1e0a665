/*
 * Tests the Settings screen end to end through MainActivity. One test edits every field and both
 * switches, grants the storage permission on the way, saves, and finds the values again after a
 * fresh launch. The other fills in the problem report and checks the share chooser it starts, with
 * a text body and the log file attached. Each test launches its own activity, which the empty
 * compose rule attaches to.
 */
package com.selberen.android.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.SettingsNetworkStore
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.util.SelberenLog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Opens a fresh activity and switches to the Settings tab, and the caller closes the returned
     * scenario with use.
     */
    private fun launchSettings(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also {
            compose.onNode(hasText("Settings") and hasClickAction()).performClick()
            compose.waitForIdle()
        }

    // The two switches in screen order: use trash, delete duplicates.
    private fun switch(index: Int) = compose.onAllNodes(isToggleable())[index].performScrollTo()

    /**
     * Scrolls the labelled node into view first, so fields below the fold can be edited or
     * clicked.
     */
    private fun field(label: String) = compose.onNodeWithText(label).performScrollTo()

    /**
     * Polls the Library root field's editable text until it holds the stored value, which shows
     * that loading into the form has finished.
     */
    private fun waitForLibraryRoot(value: String) = compose.waitUntil(5_000) {
        field("Library root").fetchSemanticsNode().config[SemanticsProperties.EditableText].text == value
    }

    private val repository = SettingsRepository(app, SettingsVolumeStore(app), SettingsNetworkStore(app))

    // The settings DataStore is one per process, so it outlives this test's application: put the defaults back.
    @After
    fun restoreDefaults() = runBlocking { repository.saveSettings(AppSettings()) }

    @Test
    fun settingsSavedOnScreenShowAgainAfterRestart() {
        // A stored value the screen must load before it is edited, so the load cannot overwrite the edits.
        runBlocking { repository.saveSettings(AppSettings(libraryRoot = "/storage/old")) }
        val texts = listOf(
            "Library root" to "/storage/sd/Media", "Movies folder" to "Films", "TV Shows folder" to "Series",
            "TMDB API key" to "tmdb-123", "Jellyfin URL" to "http://localhost:8096", "Jellyfin API key" to "jf-456",
            "Worker threads" to "7",
        )
        // Both switches are flipped from their defaults, so the saved flags read false, then true.
        val expected = AppSettings("/storage/sd/Media", "Films", "Series", "tmdb-123", "http://localhost:8096", "jf-456", false, true, 7)
        launchSettings().use { scenario ->
            waitForLibraryRoot("/storage/old")
            // Robolectric starts with the storage permission not granted.
            compose.onNodeWithText("Storage: not granted").assertExists()
            field("Grant permission").performClick()
            // Robolectric records the permission request instead of showing a dialog, so the test
            // grants it and passes the result back to the activity by hand.
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())
                shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            // Once the result arrives the status reads granted and the button is removed.
            compose.onNodeWithText("Storage: granted").assertExists()
            compose.onNodeWithText("Grant permission").assertDoesNotExist()

            // performTextReplacement replaces the loaded value rather than appending to it.
            texts.forEach { (label, value) -> field(label).performTextReplacement(value) }
            switch(0).performClick()
            switch(1).performClick()
            field("Save").performClick()
            var saved: AppSettings? = null
            // runCatching swallows a waitUntil timeout, so the assertEquals below reports the
            // expected settings against the last value read.
            runCatching {
                compose.waitUntil(5_000) {
                    compose.waitForIdle()
                    // Each poll settles the UI first, then reads the store and keeps what it read
                    // in saved.
                    runBlocking { repository.getSettings() }.also { saved = it } == expected
                }
            }
            assertEquals(expected, saved)
        }

        // A second launch can only load from storage, so matching fields and switch states show
        // the save persisted.
        launchSettings().use {
            waitForLibraryRoot("/storage/sd/Media")
            texts.forEach { (label, value) -> field(label).assertTextContains(value) }
            switch(0).assertIsOff()
            switch(1).assertIsOn()
        }
    }

    @Test
    fun reportProblemStartsChooserWithBodyAndLogFile() {
        launchSettings().use { scenario ->
            field("Report a problem").performClick()
            compose.waitForIdle()
            compose.onNodeWithText("Email").performTextInput("ana@mail.example")
            // With email and description filled in, a two-character title keeps Send disabled and
            // a third character enables it.
            compose.onNodeWithText("Title").performTextInput("ab")
            compose.onNodeWithText("Description").performTextInput("Scan stops at file two")
            compose.onNodeWithText("Send").assertIsNotEnabled()
            compose.onNodeWithText("Title").performTextInput("c")
            field("Send").assertIsEnabled().performClick()

            var chooser: Intent? = null
            // Robolectric does not show the chooser; nextStartedActivity returns the intent the
            // activity tried to start.
            scenario.onActivity { chooser = shadowOf(it).nextStartedActivity }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            // The SEND intent is wrapped inside the chooser as its EXTRA_INTENT.
            val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("abc", send.getStringExtra(Intent.EXTRA_SUBJECT))
            val body = send.getStringExtra(Intent.EXTRA_TEXT)!!
            // The body holds a sender line, a title line, a blank line, the description, a blank
            // line, a dashed separator, then app details.
            assertTrue(body, body.startsWith("From: ana@mail.example\nTitle: abc\n\nScan stops at file two\n\n---\nApp: Selberen 1.0.0\n"))
            val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            // The log file is shared through the app's FileProvider under its logs path.
            assertEquals("content://com.selberen.android.fileprovider/logs/selberen.log", uri.toString())
            // Reading through the content resolver shows the provider serves the same text as the
            // log file on disk.
            val attached = app.contentResolver.openInputStream(uri)!!.use { String(it.readBytes()) }
            assertEquals(SelberenLog.getLogFile()!!.readText(), attached)
            assertTrue(attached.contains("Selberen application started"))
        }
    }
}
