/*
 * Drives the Track Workout screen. A quick log is stored against the viewed date, and completing a
 * planned workout must award XP, update the plan's counters and show the level-up, achievement and
 * XP overlays in turn. Results are read from the DAOs and from the GamificationViewModel's state
 * rather than only from the screen.
 */
package com.lannera.tracker

import androidx.compose.ui.test.onNodeWithText
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TrackWorkoutScreenTest : AppTest() {
    private val today = LocalDate.now().toString()

    /**
     * Takes one snapshot of today's completed workouts from the flow.
     */
    private fun loggedToday() = runBlocking { db.workoutHistoryDao().getCompletedWorkoutsByDate(today).first() }

    /**
     * Fills the Quick Log dialog: picks the exercise from its dropdown, then types sets, reps and
     * seconds before saving.
     */
    private fun quickLog(exercise: String, sets: String, reps: String, seconds: String) {
        click("Quick Log")
        click("Exercise")
        click(exercise)
        type("Sets Done", sets)
        type("Actual Reps", reps)
        type("Duration (seconds)", seconds)
        click("Save")
    }

    @Test
    fun quickLogStoresWorkoutForViewedDateAndNeedsAnExercise() {
        open("Track Workout")
        waitFor { db.exerciseDao().getExerciseCount() == 12 }
        // Saving with no exercise chosen keeps the dialog open and logs nothing.
        click("Quick Log")
        click("Save")
        compose.onNodeWithText("Sets Done").assertExists()
        assertTrue(loggedToday().isEmpty())
        click("Cancel")

        quickLog("Push-ups", sets = "3", reps = "12", seconds = "300")
        waitFor { loggedToday().size == 1 }
        val workout = loggedToday().single()
        val pushUps = runBlocking { db.exerciseDao().getAllExercises().first() }.first { it.name == "Push-ups" }
        assertEquals(pushUps.id, workout.exerciseId)
        assertEquals(3, workout.actualSets)
        assertEquals(12, workout.actualReps)
        assertEquals(300, workout.actualDuration)
        waitForText("Push-ups · 3 sets · 12 reps · 300 s")

        // A range of reps, which the field keeps, logs its first number
        quickLog("Push-ups", sets = "3", reps = "8-12", seconds = "300")
        waitFor { loggedToday().size == 2 }
        // Two rows now exist, one with 12 reps and one with 8.
        assertEquals(setOf(12, 8), loggedToday().map { it.actualReps }.toSet())
    }

    @Test
    fun completingWorkoutAwardsXpRaisesCompletionsAndShowsOverlays() {
        val planId = runBlocking {
            val pushUps = db.seededExercises().first { it.name == "Push-ups" }
            // repeatCount 1 means a single completion finishes the plan.
            val id = db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Daily", date = today, repeatCount = 1))
            db.workoutDao().insertPlannedExercise(PlannedExercise(workoutPlanId = id, exerciseId = pushUps.id, scheduledTime = "08:00", targetReps = 10, targetSets = 3))
            id
        }
        open("Track Workout")
        waitForText("08:00  Push-ups", substring = true)
        // One push-up session of 3600 seconds is logged before the workout is completed.
        quickLog("Push-ups", sets = "3", reps = "10", seconds = "3600")
        waitFor { loggedToday().size == 1 }
        click("Complete Workout")

        waitForText("XP EARNED")
        val profile = gameVm.manager.profile.value
        assertEquals(1, profile.totalWorkoutsCompleted)
        // At least 100 XP, which is enough to leave level 1 from the fresh 0/100.
        assertTrue(profile.cumulativeXp >= 100)
        assertTrue("first_blood" in profile.unlockedIds)
        waitFor { db.workoutDao().getWorkoutPlanByDate(today)!!.completionCount == 1 }
        // Its one repeat done, the plan is marked finished
        waitFor { !db.workoutDao().getWorkoutPlanByDate(today)!!.isActive }
        assertEquals(planId, runBlocking { db.workoutDao().getWorkoutPlanByDate(today)!!.id })

        // Dismisses the level-up banner first. The achievement and XP fly-up then clear on their
        // own within 30 seconds, and the XP summary is dismissed last.
        click("LEVEL 2")
        compose.waitUntil(5_000) { gameVm.nextLevelUp.value == null }
        waitForText("First Blood")
        compose.waitUntil(30_000) { gameVm.nextAchievement.value == null && gameVm.xpFlyUp.value == null }
        click("XP EARNED")
        compose.waitUntil(5_000) { gameVm.latestResult.value == null }
        // With every overlay gone, the HUD shows the new level.
        waitForText("LV2")
    }
}
