/*
 * Drives the Plan Workout screen against the app database and WorkManager. The tests create a
 * dated plan with two exercises, create a recurring plan with alerts off, and use the plan and
 * planned-exercise menus. Results are checked through the DAOs, not only on screen, and the unique
 * morning work shows whether saving scheduled a reminder. The screen plans for the view model's
 * current date, which the recurring test sets directly on the UI thread.
 */
package com.lannera.tracker

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.notifications.WorkoutReminderWorker
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PlanScreenTest : AppTest() {
    /**
     * The first and third tests expect the screen to open on this date.
     */
    private val today = LocalDate.now().toString()

    /**
     * Reads the work enqueued under the unique morning name, blocking on the future.
     */
    private fun morningWork(): List<WorkInfo> = WorkManager.getInstance(fresh.context)
        .getWorkInfosForUniqueWork(WorkoutReminderWorker.WORK_NAME_MORNING).get()

    /**
     * Reps and minutes are typed only when given, so one helper serves both rep and timed
     * exercises. Sets is replaced rather than appended to.
     */
    private fun addExercise(name: String, sets: String, reps: String = "", minutes: String = "") {
        click("Add Exercise")
        click("Select exercise")
        // Scrolls the exercise into view before clicking it.
        compose.onNodeWithText(name).performScrollTo().performClick()
        compose.onNodeWithText("Sets *").performTextReplacement(sets)
        if (reps.isNotEmpty()) compose.onNodeWithText("Reps/Set *").performTextInput(reps)
        if (minutes.isNotEmpty()) compose.onNodeWithText("Duration (min)").performTextInput(minutes)
        click("Add")
    }

    @Test
    fun savesPlanForViewedDateWithExercisesInOrderAndEnqueuesMorningReminder() {
        open("Plan Workout")
        // Waits for the 12 seeded exercises, so the picker has them before one is chosen.
        waitFor { db.exerciseDao().getExerciseCount() == 12 }
        click("Create Plan")
        compose.onNodeWithText("Workout Plan Name").performTextInput("Leg Day")
        addExercise("Push-ups", sets = "3", reps = "12")
        addExercise("Plank", sets = "1", minutes = "2")
        click("Save Plan")

        waitForText("Workout plan saved successfully!")
        val plan = runBlocking { db.workoutDao().getWorkoutPlanByDate(today) }!!
        assertEquals("Leg Day", plan.name)
        val planned = runBlocking { db.workoutDao().getPlannedExercisesWithDetails(plan.id).first() }
        assertEquals(listOf("Push-ups", "Plank"), planned.map { it.exercise.name })
        // orderIndex follows the order the exercises were added, starting at 0.
        assertEquals(listOf(0, 1), planned.map { it.plannedExercise.orderIndex })
        assertEquals(12, planned[0].plannedExercise.targetReps)
        assertEquals(3, planned[0].plannedExercise.targetSets)
        // Two minutes typed is stored as 120, so durations are saved in seconds.
        assertEquals(120, planned[1].plannedExercise.targetDuration)
        waitForText("Leg Day")
        scrollToText("Plank")
        // single() also fails if the morning work was enqueued more than once.
        assertEquals(WorkInfo.State.ENQUEUED, morningWork().single().state)
    }

    @Test
    fun recurringPlanShowsOnItsWeekdaysOnlyAndNoAlertsSchedulesNothing() {
        // TemporalAdjusters.next is strictly after today, so the plan falls on a future Monday.
        val monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        compose.runOnUiThread { workoutVm.setCurrentDate(monday.toString()) }
        open("Plan Workout")
        click("Create Plan")
        compose.onNodeWithText("Workout Plan Name").performTextInput("Gym")
        // The first toggleable node on the form is turned on before the weekday chips are clicked.
        compose.onAllNodes(isToggleable())[0].performClick()
        click("Mon")
        click("Wed")
        click("No Alerts")
        click("Save Plan")
        waitForText("Every Mon,Wed")
        // The chosen days are stored as the comma-joined string that the list also shows.
        assertEquals("Mon,Wed", runBlocking { db.workoutDao().getAllWorkoutPlans().first() }.single().recurringDays)
        // With No Alerts, saving must enqueue no morning work at all.
        assertTrue(morningWork().isEmpty())

        // Tuesday is not one of the chosen days, so the empty state with Create Plan returns.
        // Wednesday shows the plan again.
        compose.runOnUiThread { workoutVm.setCurrentDate(monday.plusDays(1).toString()) }
        waitForText("Create Plan")
        compose.runOnUiThread { workoutVm.setCurrentDate(monday.plusDays(2).toString()) }
        waitForText("Every Mon,Wed")
    }

    @Test
    fun planAndPlannedExerciseMenusPauseEditAndDelete() {
        runBlocking {
            // Seeded directly: Push-ups at 08:00 and Squats at 09:00, so the exercise left after a
            // delete can be told apart by its time.
            val planId = db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Morning", date = today))
            val seeded = db.seededExercises()
            val pushUps = seeded.first { it.name == "Push-ups" }
            val squats = seeded.first { it.name == "Squats" }
            db.workoutDao().insertPlannedExercise(PlannedExercise(workoutPlanId = planId, exerciseId = pushUps.id, scheduledTime = "08:00"))
            db.workoutDao().insertPlannedExercise(PlannedExercise(workoutPlanId = planId, exerciseId = squats.id, scheduledTime = "09:00", orderIndex = 1))
        }
        open("Plan Workout")
        waitForText("Morning")
        compose.onNodeWithContentDescription("Plan menu").performClick()
        click("Pause Plan")
        // Polls the stored plan, since pausing updates it asynchronously.
        waitFor { db.workoutDao().getWorkoutPlanByDate(today)!!.isOnHold }
        waitForText("Plan paused")
        compose.onNodeWithContentDescription("Plan menu").performClick()
        click("Resume Plan")
        waitFor { !db.workoutDao().getWorkoutPlanByDate(today)!!.isOnHold }
        compose.onNodeWithContentDescription("Plan menu").performClick()
        click("Edit Plan")
        // Both edit actions only show a message, so nothing is checked in the database for them.
        waitForText("Edit plan feature coming soon!")

        scrollToText("Push-ups")
        compose.onNodeWithContentDescription("Push-ups menu").performClick()
        click("Edit Exercise")
        waitForText("Edit exercise feature coming soon!")
        compose.onNodeWithContentDescription("Push-ups menu").performClick()
        click("Delete Exercise")
        val planId = runBlocking { db.workoutDao().getWorkoutPlanByDate(today)!!.id }
        // Only the 09:00 Squats row may remain.
        waitFor { db.workoutDao().getPlannedExercisesList(planId).map { it.scheduledTime } == listOf("09:00") }

        // Scrolling to Push-ups earlier may have moved the plan menu off screen.
        compose.onNodeWithContentDescription("Plan menu").performScrollTo().performClick()
        click("Delete Plan")
        waitFor { db.workoutDao().getWorkoutPlanByDate(today) == null }
        waitForText("Create Plan")
        // Deleting the plan must also leave no planned exercise with id 1.
        assertNull(runBlocking { db.workoutDao().getPlannedExerciseWithDetails(1) })
    }
}
