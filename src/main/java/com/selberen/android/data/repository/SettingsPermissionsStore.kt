/*
 * Holds the application context for injection; the class declares no other members.
 */
package com.selberen.android.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SettingsPermissionsStore @Inject constructor(
    @ApplicationContext private val context: Context,
)
