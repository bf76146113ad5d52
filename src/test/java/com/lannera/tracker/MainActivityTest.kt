/*
 * Launches MainActivity through AppTest and checks the HUD on a fresh profile, then opens each
 * route from home and returns with back. The second test writes XP and poison straight into the
 * DataStore the HUD reads, then advances the main looper ten seconds to see one poison tick lower
 * the progress shown.
 */
package com.lannera.tracker

import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.lannera.tracker.gamification.dataStore
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    @Test
    fun startsOnHomeWithHudAndReachesEveryRoute() {
        // A fresh profile shows level 1 with 0 of 100 XP.
        compose.onNodeWithText("LV1").assertExists()
        compose.onNodeWithText("0/100").assertExists()
        compose.onNodeWithText(LocalDate.now().toString()).assertExists()

        val routes = listOf(
            "Plan Workout" to "Plan for", "Track Workout" to "Track ", "Progress" to "Weekly",
            "Exercises" to "Exercise Library", "Achievements" to "ACHIEVEMENTS", "About" to "Fitness Tracker",
            "Settings" to "Reset All Data"
        )
        // Each pair is a button and some text that only its screen shows. Back must return to home
        // every time, which the Today button confirms.
        routes.forEach { (button, marker) ->
            open(button)
            compose.onNodeWithText(marker, substring = true).assertExists()
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText("Today").assertExists()
        }
    }

    @Test
    fun hudMarksPoisonAndEachTenSecondTickDrainsXp() {
        // Runs before the DataStore write, so the HUD's profile picks up the new values.
        letProfileCollectorStart()
        runBlocking {
            fresh.context.dataStore.edit {
                it[longPreferencesKey("cumulative_xp")] = 943
                it[booleanPreferencesKey("poison_active")] = true
            }
        }
        // 943 XP is level 6, 228 of 229 into it
        waitForText("LV6")
        waitForText("☠ POISONED")
        waitForText("228/229")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // One tick drains 2, the whole part of 1% of 229 (2.29), taking 228 down to 226 while the
        // level stays 6.
        waitForText("226/229")
    }
}
