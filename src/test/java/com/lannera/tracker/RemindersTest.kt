/*
 * Runs WorkoutReminderWorker directly through TestListenableWorkerBuilder in its morning and
 * exercise modes, then reads what it posted through Robolectric's NotificationManager shadow. The
 * exercise notification's Mark Complete intent is launched as MainActivity, which must log one
 * completed workout for today, clear the notifications and not log it again when recreated. The
 * last test launches MainActivity with each notification extra to see which screen opens.
 */
package com.lannera.tracker

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.lannera.tracker.data.database.AppDatabase
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.notifications.NotificationHelper
import com.lannera.tracker.notifications.WorkoutReminderWorker
import com.lannera.tracker.ui.screens.MainActivity
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The morning and exercise work, and MainActivity opened from their notifications. */
@RunWith(AndroidJUnit4::class)
class RemindersTest {
    private val fresh = FreshAppRule()
    private val compose = createEmptyComposeRule()

    /**
     * RuleChain makes fresh the outer rule, so it is set up before the compose rule and torn down
     * after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(fresh).around(compose)

    private val today = LocalDate.now().toString()
    /**
     * Declared as getters, so each access reads fresh.context after the rule has run, not while
     * the test object is being built.
     */
    private val db get() = AppDatabase.getDatabase(fresh.context)
    private val notifications get() = shadowOf(fresh.context.getSystemService(NotificationManager::class.java))

    /**
     * Calls doWork directly, so the worker runs synchronously and returns its Result without being
     * scheduled.
     */
    private fun runWork(vararg input: Pair<String, Any>): ListenableWorker.Result = runBlocking {
        TestListenableWorkerBuilder<WorkoutReminderWorker>(fresh.context).setInputData(workDataOf(*input)).build().doWork()
    }

    private fun pushUpsId() = runBlocking { db.seededExercises().first { it.name == "Push-ups" }.id }

    @Test
    fun morningWorkPostsTheDaysSummaryAndQueuesRemindersStillAhead() {
        // Only reminders a whole minute or more ahead today are queued: in its last two minutes, wait for the next day.
        LocalTime.now().let { if (it >= LocalTime.of(23, 58)) Thread.sleep(Duration.between(it, LocalTime.MAX).toMillis() + 1_000) }
        val now = LocalTime.now()
        // Half an hour ahead, or 23:59 when that would cross midnight. take(5) cuts LocalTime's
        // text to HH:mm.
        val later = (if (now < LocalTime.of(23, 29)) now.plusMinutes(30) else LocalTime.of(23, 59)).toString().take(5)
        // Computed again after the possible wait, so the plan is dated on the day the worker
        // actually runs.
        val today = LocalDate.now().toString()
        val pushUps = pushUpsId()
        runBlocking {
            val planId = db.workoutDao().insertWorkoutPlan(WorkoutPlan(name = "Today", date = today))
            db.workoutDao().insertPlannedExercise(PlannedExercise(workoutPlanId = planId, exerciseId = pushUps, scheduledTime = later, targetSets = 3, targetReps = 12))
            // The 00:00 exercise is already past, so it appears in the summary but is not queued.
            db.workoutDao().insertPlannedExercise(PlannedExercise(workoutPlanId = planId, exerciseId = pushUps, scheduledTime = "00:00", orderIndex = 1))
        }
        assertEquals(ListenableWorker.Result.success(), runWork(WorkoutReminderWorker.KEY_NOTIFICATION_TYPE to WorkoutReminderWorker.TYPE_MORNING))

        val morning = notifications.getNotification(NotificationHelper.NOTIFICATION_ID_MORNING)
        // Both planned exercises count in the summary, while only the later one is queued.
        assertEquals("2 exercises planned today", morning.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(morning.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("1. Push-ups at $later (3 sets) - 12 reps"))
        val queued = WorkManager.getInstance(fresh.context).getWorkInfosByTag(WorkoutReminderWorker.WORK_NAME_EXERCISE).get()
        assertEquals(1, queued.size)
    }

    @Test
    fun exerciseWorkPostsReminderWithMarkCompleteThatLogsItForToday() {
        val id = pushUpsId()
        runWork(
            WorkoutReminderWorker.KEY_NOTIFICATION_TYPE to WorkoutReminderWorker.TYPE_EXERCISE,
            WorkoutReminderWorker.KEY_EXERCISE_ID to id,
            WorkoutReminderWorker.KEY_EXERCISE_NAME to "Push-ups",
            WorkoutReminderWorker.KEY_EXERCISE_DETAILS to "3 sets × 12 reps"
        )
        // The exercise notification's id is the exercise id plus 2000.
        val reminder = notifications.getNotification(id.toInt() + 2000)
        assertEquals("Time for Push-ups", reminder.extras.getString(Notification.EXTRA_TITLE))
        val action = reminder.actions.single()
        assertEquals("Mark Complete", action.title)

        // Launches the intent saved in the action's PendingIntent, as tapping the action would.
        val markComplete = shadowOf(action.actionIntent).savedIntent
        ActivityScenario.launch<MainActivity>(markComplete).use {
            // Polls for up to ten seconds until today's log holds exactly this one exercise.
            compose.waitUntil(10_000) {
                runBlocking { db.workoutHistoryDao().getCompletedWorkoutsByDate(today).first() }.map { it.exerciseId } == listOf(id)
            }
            assertTrue(notifications.allNotifications.isEmpty())
            // A recreated activity does not log it again
            it.recreate()
            // A fixed wait gives any repeated log time to appear before the count is read.
            Thread.sleep(500)
            assertEquals(1, runBlocking { db.workoutHistoryDao().getWorkoutCountForDate(today) })
        }
    }

    @Test
    fun notificationTapsOpenThePlanOrTrackScreen() {
        // Each extra is a true boolean flag that decides which screen MainActivity opens.
        val open = { extra: String -> Intent(fresh.context, MainActivity::class.java).putExtra(extra, true) }
        ActivityScenario.launch<MainActivity>(open("OPEN_TODAY_PLAN")).use {
            compose.onNodeWithText("Plan for $today").assertExists()
        }
        ActivityScenario.launch<MainActivity>(open("OPEN_TRACK_WORKOUT")).use {
            compose.onNodeWithText("Track $today").assertExists()
        }
    }
}
