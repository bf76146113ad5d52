package com.lannera.tracker

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.lannera.tracker.data.database.AppDatabase
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.gamification.dataStore
import kotlinx.coroutines.runBlocking
import androidx.datastore.preferences.core.edit
import org.junit.rules.ExternalResource

/**
 * Static singletons outlive one Robolectric test: forget the database, empty the player's
 * DataStore and give WorkManager its test instance before the app starts.
 */
class FreshAppRule : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        runBlocking { context.dataStore.edit { it.clear() } }
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        NesAudio.soundsEnabled = true
    }
}
