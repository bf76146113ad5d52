package com.lannera.tracker

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lannera.tracker.ui.screens.MainActivity
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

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
            compose.onNodeWithText(button).performScrollTo().performClick()
            compose.onNodeWithText(marker, substring = true).assertExists()
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText("Today").assertExists()
        }
    }
}
