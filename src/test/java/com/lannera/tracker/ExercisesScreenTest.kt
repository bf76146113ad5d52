package com.lannera.tracker

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExercisesScreenTest : AppTest() {
    @Test
    fun listsSeededDefaultsAndAddsCustomExerciseThatSurvivesRestart() {
        open("Exercises")
        waitForText("Bench Press")
        Thread.sleep(500)
        val seeded = workoutVm.allExercises.value.map { it.name }
        assertEquals(12, seeded.size)
        assertEquals(12, runBlocking { db.exerciseDao().getExerciseCount() })

        click("Add Exercise")
        compose.onNodeWithText("Name").performTextInput("Lunges")
        click("STRENGTH")
        click("REPS")
        compose.onNodeWithText("Notes").performTextInput("Alternate legs")
        click("Save")
        waitFor { db.exerciseDao().getExerciseCount() == 13 }
        scrollToText("Lunges")
        compose.onNodeWithText("STRENGTH · REPS", substring = true).assertExists()

        compose.activityRule.scenario.recreate()
        scrollToText("Lunges")
        compose.onNodeWithText("Alternate legs").assertExists()
    }

    @Test
    fun deletingAnExerciseTakesItsPlannedExercisesAlong() = runBlocking {
        val squats = db.seededExercises().first { it.name == "Squats" }
        val planId = db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Legs", date = LocalDate.now().toString()))
        db.workoutDao().insertPlannedExercise(PlannedExercise(workoutPlanId = planId, exerciseId = squats.id, scheduledTime = "08:00"))
        db.exerciseDao().deleteExercise(squats)
        assertEquals(11, db.exerciseDao().getExerciseCount())
        assertTrue(db.workoutDao().getPlannedExercisesList(planId).isEmpty())
    }
}
