/*
 * Wraps content in MaterialTheme with a teal primary and secondary colour. It follows the system
 * dark-mode setting, using the lighter teal for the dark scheme and the darker one for the light
 * scheme. Other colours keep the Material defaults.
 */
package com.selberen.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val Teal = Color(0xFF00695C)
private val TealLight = Color(0xFF4DB6AC)

@Composable
fun SelberenTheme(content: @Composable () -> Unit) {
    val colorScheme = if (isSystemInDarkTheme()) {
        darkColorScheme(primary = TealLight, secondary = TealLight)
    } else {
        lightColorScheme(primary = Teal, secondary = Teal)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
