package com.selberen.android

import android.app.Application
import com.selberen.android.util.SelberenLog
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class SelberenApplication : Application() {
    
    override fun onCreate() {
        super.onCreate()
        
        // Initialize logging
        SelberenLog.init(this)
        SelberenLog.i("Selberen application started")
    }
}
