/*
 * Checks the Progress screen and the view model's range helpers against one seeded week: a dated
 * plan today, a recurring plan on the weekday two days ago, and completed workouts of 1800 seconds
 * today and 5400 yesterday. The helpers emit into a FlowCollector, so first wraps each call in a
 * flow and returns its first emission, cast to the type the test names.
 */
package com.lannera.tracker

import androidx.compose.ui.test.onNodeWithText
import com.lannera.tracker.data.models.CompletedWorkout
import com.lannera.tracker.data.models.DayOfWeek
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.TrackingType
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.data.models.toRecurringDaysString
import com.lannera.tracker.ui.screens.TimeRange
import com.lannera.tracker.viewmodels.emitAdherenceRateInRange
import com.lannera.tracker.viewmodels.emitChartDataInRange
import com.lannera.tracker.viewmodels.emitCompletedWorkoutsByDate
import com.lannera.tracker.viewmodels.emitCompletedWorkoutsInRange
import com.lannera.tracker.viewmodels.emitPlannedExercises
import com.lannera.tracker.viewmodels.emitTotalDurationInRange
import com.lannera.tracker.viewmodels.emitWorkoutPlanByDate
import com.lannera.tracker.viewmodels.insertNewExercise
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressScreenTest : AppTest() {
    private val today = LocalDate.now()
    private val yesterday = today.minusDays(1)

    /**
     * Returns the seeded exercise's id, so the last check can confirm which exercise the history
     * rows point to.
     */
    private fun setUpWeek(): Long = runBlocking {
        val exercise = db.seededExercises().first()
        db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Today", date = today.toString()))
        // Recurring on the weekday two days ago, which has no workout
        val weekday = DayOfWeek.valueOf(today.minusDays(2).dayOfWeek.name)
        db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Weekly", recurringDays = listOf(weekday).toRecurringDaysString()))
        db.workoutHistoryDao().insertCompletedWorkout(CompletedWorkout(exerciseId = exercise.id, date = today.toString(), actualDuration = 1800))
        db.workoutHistoryDao().insertCompletedWorkout(CompletedWorkout(exerciseId = exercise.id, date = yesterday.toString(), actualDuration = 5400))
        exercise.id
    }

    /**
     * first() cancels the flow after one value, so anything the helper would emit later never
     * runs. The cast is unchecked, so a wrong T shows up only where the result is used.
     */
    private fun <T> first(emit: suspend (kotlinx.coroutines.flow.FlowCollector<Any?>) -> Unit): T = runBlocking {
        @Suppress("UNCHECKED_CAST")
        flow<Any?> { emit(this) }.first() as T
    }

    @Test
    fun rangeShowsWorkoutsHoursAdherenceAndDailyChart() {
        setUpWeek()
        open("Progress")
        waitForText("Workouts: 2")
        // 1800 + 5400 = 7200 seconds, shown as 2.0 hours.
        waitForText("Hours: 2.0")
        // Planned days: today and two days ago; only today has a workout
        waitForText("Adherence: 50%")
        // Exactly the two planned days, two days ago and today, carry the value 1f, labelled by
        // short weekday name in the default locale. Yesterday has a workout but no plan.
        assertEquals(listOf(today.minusDays(2), today).map { it.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()) },
            workoutVm.chartData.value.filter { it.second == 1f }.map { it.first })
        compose.onNodeWithText("0.5").assertExists()
        compose.onNodeWithText("1.5").assertExists()

        // Daily narrows to today: one workout of 1800 seconds, shown as 0.5 hours.
        click("Daily")
        waitForText("Workouts: 1")
        waitForText("Hours: 0.5")
    }

    @Test
    fun rangeCallsGiveTheScreensFigures() {
        val exerciseId = setUpWeek()
        val vm = workoutVm
        assertEquals(2, first<List<CompletedWorkout>>({ vm.emitCompletedWorkoutsInRange(it, TimeRange.WEEKLY) }).size)
        assertEquals(7200, first<Int?>({ vm.emitTotalDurationInRange(it, TimeRange.WEEKLY) }))
        // Keyed by ISO date and measured in hours: 1800 seconds today is 0.5 and 5400 yesterday is
        // 1.5.
        val chart = first<List<Pair<String, Float>>>({ vm.emitChartDataInRange(it, TimeRange.WEEKLY) }).toMap()
        assertEquals(8, chart.size)
        assertEquals(0.5f, chart[today.toString()])
        assertEquals(1.5f, chart[yesterday.toString()])
        // Counted against dated plans only (recurring ones keep dayOfWeek "None"): capped at full
        assertEquals(100f, first<Float>({ vm.emitAdherenceRateInRange(it, TimeRange.WEEKLY) }))

        val plans = first<List<WorkoutPlan>>({ vm.emitWorkoutPlanByDate(it, today.toString()) })
        assertEquals("Today", plans.single().name)
        assertEquals(1, first<List<CompletedWorkout>>({ vm.emitCompletedWorkoutsByDate(it, yesterday.toString()) }).size)
        // Today's plan has no planned exercises, so the list is empty.
        assertEquals(emptyList<Any>(), first<List<Any>>({ vm.emitPlannedExercises(it, plans.single()) }))
        // A null notes argument is stored as empty notes.
        runBlocking { vm.insertNewExercise("Rowing", ExerciseType.CARDIO, TrackingType.DISTANCE, null) }
        val rowing = runBlocking { db.exerciseDao().getAllExercises().first() }.single { it.name == "Rowing" }
        assertEquals("", rowing.notes)
        // Adding an exercise leaves every history row pointing at the seeded exercise.
        assertEquals(listOf(exerciseId), runBlocking { db.workoutHistoryDao().getAllCompletedWorkouts().first() }.map { it.exerciseId }.distinct())
    }
}
