package com.lannera.tracker

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test

class ExercisesScreenTest : AppTest() {
    @Test
    fun listsSeededDefaultsAndAddsCustomExerciseThatSurvivesRestart() {
        open("Exercises")
        waitForText("Bench Press")
        Thread.sleep(500)
        val seeded = workoutVm.allExercises.value.map { it.name }
        assertEquals(12, seeded.size)
        assertEquals(12, kotlinx.coroutines.runBlocking { db.exerciseDao().getExerciseCount() })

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
}
