package com.lannera.tracker

import android.app.Application
import androidx.work.Configuration

/**
 * Lets WorkManager initialize itself on first use: library manifests are not merged here, and the
 * host may create no content provider, so androidx.startup's initializer can't be relied on.
 */
class TrackerApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
