package com.selberen.android

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Not a test: the README's start command (`mvn -Pstart test`) runs this alone. It launches
 * MainActivity through the manifest, with the real application and Hilt graph, and prints the
 * texts the main screen shows.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        val hasText = SemanticsMatcher("has text") { SemanticsProperties.Text in it.config }
        val texts = compose.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("Selberen started (${compose.activity.application.javaClass.simpleName}). The main screen shows:")
        texts.forEach { println("  $it") }
    }
}
