/*
 * Launches the main activity under a Compose rule and checks, in one pass, four things: the
 * application class is the app's own, the activity holds its injected settings store, and the
 * bottom bar can move from Home to Organize. Startup must also have written its start message to
 * the log file.
 */
package com.selberen.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.ui.MainActivity
import com.selberen.android.util.SelberenLog
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun appStartsWithHiltGraphAndBottomBar() {
        assertTrue(ApplicationProvider.getApplicationContext<android.content.Context>() is SelberenApplication)
        compose.activityRule.scenario.onActivity { assertNotNull(it.settingsVolumeStore) }
        compose.onNodeWithText("Home").assertExists()
        // onAllNodesWithText still works if the label shows up more than once, where
        // onNodeWithText would fail, and the first match is clicked.
        compose.onAllNodesWithText("Organize")[0].performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Scan Folder").assertExists()
        val log = SelberenLog.getLogFile()
        assertNotNull(log)
        assertTrue(log!!.readText().contains("Selberen application started"))
    }
}
