package com.lannera.tracker.gamification

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The player profile's preferences file, one per process. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "player_profile")
