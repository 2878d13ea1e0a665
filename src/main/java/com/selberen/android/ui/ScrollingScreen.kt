/*
 * Wraps a screen's content in a Scaffold whose body column is padded and scrolls; HomeScreen and
 * ReportProblemScreen build their pages through it.
 */
package com.selberen.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A screen with a top bar over one scrolling column. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ScrollingScreen(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The Scaffold padding keeps content clear of the top bar. The
    // extra 16 dp is applied before verticalScroll, so the margin stays fixed while content
    // scrolls inside it. Children are spaced 8 dp apart.
    Scaffold(topBar = { TopAppBar(title = { Text(title) }) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content,
        )
    }
}
