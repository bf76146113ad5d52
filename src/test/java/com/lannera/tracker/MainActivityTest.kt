package com.lannera.tracker

import androidx.compose.ui.test.onNodeWithText
import java.time.LocalDate
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startsOnHomeWithHudAndReachesEveryRoute() {
        compose.onNodeWithText("LV1").assertExists()
        compose.onNodeWithText("0/100").assertExists()
        compose.onNodeWithText(LocalDate.now().toString()).assertExists()

        val routes = listOf(
            "Plan Workout" to "Plan for", "Track Workout" to "Track ", "Progress" to "Weekly",
            "Exercises" to "Exercise Library", "Achievements" to "ACHIEVEMENTS", "About" to "Fitness Tracker",
            "Settings" to "Reset All Data"
        )
        routes.forEach { (button, marker) ->
            open(button)
            compose.onNodeWithText(marker, substring = true).assertExists()
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText("Today").assertExists()
        }
    }
}
