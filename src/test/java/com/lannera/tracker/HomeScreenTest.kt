/*
 * Steps the home screen's viewed date with Prev, Next and Today, checking that a plan stored for
 * tomorrow appears only on that day and that Plan Workout and Track Workout open for whichever
 * date is being viewed.
 */
package com.lannera.tracker

import androidx.compose.ui.test.onNodeWithText
import com.lannera.tracker.data.models.WorkoutPlan
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Test

class HomeScreenTest : AppTest() {
    @Test
    fun stepsThroughDatesKeepingEachDaysDataApart() {
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1).toString()
        runBlocking { db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Rest Day Walk", date = tomorrow)) }
        compose.onNodeWithText("No workout planned").assertExists()

        click("Next ▶")
        waitForText(tomorrow)
        waitForText("Rest Day Walk")
        open("Plan Workout")
        waitForText("Plan for $tomorrow")
        // Back returns to home, still on tomorrow, so two Prev clicks land on yesterday and Today
        // comes back to a date that has no plan.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        click("◀ Prev")
        click("◀ Prev")
        waitForText(today.minusDays(1).toString())
        click("Today")
        waitForText(today.toString())
        waitForText("No workout planned")
        open("Track Workout")
        waitForText("Track $today")
    }
}
