/*
 * Application class marked with @HiltAndroidApp, so Hilt can inject into the app; on start it sets
 * up SelberenLog with this context before writing its first log line.
 */
package com.selberen.android

import com.selberen.android.util.SelberenLog
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class SelberenApplication : Hilt_SelberenApplication() {
    
    override fun onCreate() {
        super.onCreate()
        
        // Initialize logging
        SelberenLog.init(this)
        SelberenLog.i("Selberen application started")
    }
}
