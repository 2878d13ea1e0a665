/*
 * Checks the Library tab's Recent Activity list. With two logged operations it shows both, newest
 * at the top, and with no history it shows a placeholder. History is written to the app's database
 * file before the tab opens, and openLibrary confirms the tab has switched before any check runs.
 */
package com.selberen.android.ui

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.local.SelberenDatabase
import com.selberen.android.data.repository.OperationHistoryRepository
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.OperationStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LibraryTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun openLibrary() {
        // Text plus a click action picks the tab button rather than any other node showing the
        // word.
        compose.onNode(hasText("Library") and hasClickAction()).performClick()
        compose.waitForIdle()
        // The home content's heading must be gone, which shows the screen moved away from Home.
        compose.onNodeWithText("Control center").assertDoesNotExist()
        compose.onNodeWithText("Recent Activity").assertExists()
    }

    @Test
    fun libraryTabShowsLoggedOperationsNewestFirst() {
        // Same file the app's DatabaseModule opens; the Library view model queries it when the tab opens.
        val context = ApplicationProvider.getApplicationContext<Context>()
        val db = Room.databaseBuilder(context, SelberenDatabase::class.java, "selberen.db").build()
        val repository = OperationHistoryRepository(db.operationHistoryDao())
        runBlocking {
            repository.logOperation("old.mkv", "/in/old.mkv", "/lib/Movies/old.mkv", FileAction.MOVE, OperationStatus.COMPLETED)
            // The pause gives new.mkv the later timestamp, so it sorts first.
            Thread.sleep(20)
            repository.logOperation("new.mkv", "/in/new.mkv", "/lib/Movies/new.mkv", FileAction.COPY, OperationStatus.FAILED, "disk full")
        }
        db.close()

        openLibrary()
        // Rows render the entity's data-class toString, so each one is found by the class-name
        // prefix.
        val rows = compose.onAllNodesWithText("OperationHistoryEntity(", substring = true)
        // Waits for both rows, since the view model loads them after the tab opens.
        compose.waitUntil(5_000) { rows.fetchSemanticsNodes().size == 2 }
        // Sorted by vertical position, so index 0 is the top row on screen.
        val texts = rows.fetchSemanticsNodes().sortedBy { it.positionInRoot.y }
            .map { it.config[SemanticsProperties.Text].joinToString() }
        // Only the prefix is compared because the timestamp differs on every run. The ids follow
        // insertion order in the fresh database, and the message argument shows the actual text on
        // failure.
        assertTrue(texts[0], texts[0].startsWith(
            "OperationHistoryEntity(id=2, fileName=new.mkv, sourcePath=/in/new.mkv, " +
                "destinationPath=/lib/Movies/new.mkv, action=COPY, status=FAILED, errorMessage=disk full, timestamp=",
        ))
        assertTrue(texts[1], texts[1].startsWith(
            "OperationHistoryEntity(id=1, fileName=old.mkv, sourcePath=/in/old.mkv, " +
                "destinationPath=/lib/Movies/old.mkv, action=MOVE, status=COMPLETED, errorMessage=null, timestamp=",
        ))
        assertEquals(0, compose.onAllNodesWithText("No recent activity").fetchSemanticsNodes().size)
    }

    @Test
    fun libraryTabWithoutHistoryShowsPlaceholder() {
        openLibrary()
        compose.onNodeWithText("No recent activity").assertExists()
    }
}
