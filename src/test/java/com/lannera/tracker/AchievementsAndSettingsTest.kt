package com.lannera.tracker

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lannera.tracker.data.models.CompletedWorkout
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.gamification.XpAward
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AchievementsAndSettingsTest : AppTest() {
    /** A finished workout worth 40 XP; its result card and toast are then dismissed. */
    private fun finishWorkout() {
        runBlocking { gameVm.manager.onWorkoutCompleted(XpAward(40, emptyList(), 1.0, 1.0), 600) }
        waitForText("XP EARNED")
        click("XP EARNED")
        compose.waitUntil(20_000) { gameVm.nextAchievement.value == null }
    }

    @Test
    fun unlockedAchievementShowsWithItsPointsAndLockedOnesStayHidden() {
        open("Achievements")
        compose.onNodeWithText("0 / 24 unlocked").assertExists()
        finishWorkout()
        waitForText("1 / 24 unlocked")
        compose.onAllNodesWithText("10").assertCountEquals(2)
        compose.onNodeWithText("FIRST STEPS").assertExists()
        compose.onNodeWithText("Complete your very first workout. The dungeon awaits, hero.").assertExists()
        compose.onNodeWithText("Seasoned Adventurer").assertExists()
        compose.onNodeWithText("Reach Level 5. You've learned the basics. Now things get interesting.").assertDoesNotExist()
        scrollToText("LEGENDARY")
    }

    @Test
    fun resetAsksFirstThenEmptiesEverythingAndReseedsOnNextOpen() {
        val today = LocalDate.now().toString()
        runBlocking {
            val exercise = db.seededExercises().first()
            db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Keep", date = today))
            db.workoutHistoryDao().insertCompletedWorkout(CompletedWorkout(exerciseId = exercise.id, date = today))
        }
        finishWorkout()
        open("Settings")

        compose.onAllNodes(isToggleable())[0].performClick().assertIsOff()
        assertFalse(NesAudio.soundsEnabled)

        click("Reset All Data")
        click("Cancel")
        compose.onNodeWithText("Reset all data?").assertDoesNotExist()
        assertEquals(1, runBlocking { db.workoutHistoryDao().getTotalWorkoutsInRange(today, today) })
        assertEquals(1, gameVm.manager.profile.value.totalWorkoutsCompleted)

        click("Reset All Data")
        click("Reset")
        waitFor {
            db.exerciseDao().getExerciseCount() == 0 && db.workoutDao().getAllWorkoutPlans().first().isEmpty() &&
                db.workoutHistoryDao().getAllCompletedWorkouts().first().isEmpty()
        }
        compose.waitUntil(5_000) { gameVm.manager.profile.value.cumulativeXp == 0L }
        assertEquals(0, gameVm.manager.profile.value.totalWorkoutsCompleted)

        forgetDatabase(delete = false)
        waitFor { db.exerciseDao().getExerciseCount() == 12 }
    }
}
