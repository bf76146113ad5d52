/*
 * Schedules and delivers workout reminder notifications through WorkManager. A morning request is
 * enqueued as unique work, delayed until the next time the chosen hour and minute comes round.
 * When it runs, doWork reads the notification type from the input data, loads today's plan from
 * the database and shows a summary. If the plan allows it, doWork then enqueues one delayed
 * request per planned exercise, and each of those later reads its name, details and id back from
 * its input data. Both kinds of request carry tags, which is what lets cancelAllReminders remove
 * them.
 */
package com.lannera.tracker.notifications

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.lannera.tracker.data.database.AppDatabase
import com.lannera.tracker.data.repository.WorkoutRepository
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorkoutReminderWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    
    /**
     * The KEY_ and TYPE_ values are written when a request is built and read again in doWork, so
     * both sides must use the same constants; the WORK_NAME_ values also serve as tags.
     */
    companion object {
        const val WORK_NAME_MORNING = "morning_workout_reminder"
        const val WORK_NAME_EXERCISE = "exercise_reminder"
        
        const val KEY_NOTIFICATION_TYPE = "notification_type"
        const val KEY_EXERCISE_ID = "exercise_id"
        const val KEY_EXERCISE_NAME = "exercise_name"
        const val KEY_EXERCISE_DETAILS = "exercise_details"
        
        const val TYPE_MORNING = "morning"
        const val TYPE_EXERCISE = "exercise"
        
        /**
         * Hour must be 0 to 23 and minute 0 to 59, or LocalTime.of throws; nothing here catches
         * that exception.
         */
        fun scheduleMorningNotification(context: Context, hour: Int, minute: Int) {
            val now = LocalTime.now()
            val scheduledTime = LocalTime.of(hour, minute)
            
            // Calculate initial delay until the scheduled time
            val initialDelay = if (scheduledTime.isAfter(now)) {
                // Leftover seconds are dropped, so now 06:15:40 with a target of 07:00 gives 44
                // minutes.
                java.time.Duration.between(now, scheduledTime).toMinutes()
            } else {
                // If time has passed today, schedule for tomorrow
                // When the time has already passed today, the negative difference plus 1440 gives
                // the wait until tomorrow: now 08:30 and target 07:00 give -90 + 1440 = 1350
                // minutes. toMinutes drops leftover seconds, and a target equal to now waits a
                // full day.
                java.time.Duration.between(now, scheduledTime).toMinutes() + 24 * 60
            }
            
            val workRequest = OneTimeWorkRequestBuilder<WorkoutReminderWorker>()
                .setInputData(
                    workDataOf(
                        KEY_NOTIFICATION_TYPE to TYPE_MORNING
                    )
                )
                .setInitialDelay(initialDelay, TimeUnit.MINUTES)
                .addTag(WORK_NAME_MORNING)
                .build()
            
            // REPLACE cancels any pending morning request under this name, so only the latest
            // schedule stays queued.
            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME_MORNING,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
        
        /**
         * scheduledTime must match HH:mm with two-digit hours, for example 07:05; a parse failure
         * is caught and only printed. A time at or before now is skipped and is not moved to
         * tomorrow.
         */
        fun scheduleExerciseReminder(
            context: Context,
            exerciseId: Long,
            exerciseName: String,
            scheduledTime: String,
            details: String
        ) {
            try {
                val now = LocalTime.now()
                val targetTime = LocalTime.parse(scheduledTime, DateTimeFormatter.ofPattern("HH:mm"))
                
                // Only schedule if time is in the future today
                if (targetTime.isAfter(now)) {
                    val delay = java.time.Duration.between(now, targetTime).toMinutes()
                    
                    // Truncating to minutes can give 0 for a target that is still in the future.
                    // For example, now 09:59:30 with a target of 10:00 gives 0, so no reminder is
                    // queued.
                    if (delay > 0) {
                        val workRequest = OneTimeWorkRequestBuilder<WorkoutReminderWorker>()
                            .setInputData(
                                workDataOf(
                                    KEY_NOTIFICATION_TYPE to TYPE_EXERCISE,
                                    KEY_EXERCISE_ID to exerciseId,
                                    KEY_EXERCISE_NAME to exerciseName,
                                    KEY_EXERCISE_DETAILS to details
                                )
                            )
                            .setInitialDelay(delay, TimeUnit.MINUTES)
                            .addTag(WORK_NAME_EXERCISE)
                            .addTag("${WORK_NAME_EXERCISE}_$exerciseId")
                            .build()
                        
                        // This is a plain enqueue rather than unique work, so scheduling the same
                        // exercise twice queues two requests. The per-exercise tag is what lets
                        // them be found together.
                        WorkManager.getInstance(context).enqueue(workRequest)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        /**
         * Morning and exercise requests both get these tags when they are built, so these two
         * calls cover every request this class enqueues.
         */
        fun cancelAllReminders(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag(WORK_NAME_MORNING)
            WorkManager.getInstance(context).cancelAllWorkByTag(WORK_NAME_EXERCISE)
        }
    }
    
    /**
     * The IO dispatcher is used because the morning path reads the database. A missing type
     * returns failure; an unknown type returns success without showing anything. Any exception
     * also returns failure rather than a retry.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val type = inputData.getString(KEY_NOTIFICATION_TYPE) ?: return@withContext Result.failure()
            val notificationHelper = NotificationHelper(applicationContext)
            
            when (type) {
                TYPE_MORNING -> sendMorningNotification(notificationHelper)
                TYPE_EXERCISE -> sendExerciseNotification(notificationHelper)
            }
            
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
    
    /**
     * The plan is looked up by today's date formatted as yyyy-MM-dd. If there is no plan or it has
     * no exercises, the method returns without a notification.
     */
    private suspend fun sendMorningNotification(notificationHelper: NotificationHelper) {
        val database = AppDatabase.getDatabase(applicationContext)
        val repository = WorkoutRepository(
            database.exerciseDao(),
            database.workoutDao(),
            database.workoutHistoryDao()
        )
        
        val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        val plan = repository.getWorkoutPlanByDate(today) ?: return
        
        val plannedExercises = repository.getPlannedExercisesList(plan.id)
        
        if (plannedExercises.isEmpty()) {
            return
        }
        
        // Build the workout summary
        val workoutSummary = buildString {
            appendLine("Today's Workout Plan:")
            // Numbering uses the index over all planned entries, so a missing exercise leaves a
            // gap: if the second entry is missing, the lines read 1 and 3. The count passed on
            // still includes the missing entries.
            plannedExercises.forEachIndexed { index, planned ->
                val exercise = repository.getExerciseById(planned.exerciseId)
                if (exercise != null) {
                    append("${index + 1}. ${exercise.name} at ${planned.scheduledTime}")
                    if (planned.targetSets > 1) {
                        append(" (${planned.targetSets} sets)")
                    }
                    if (planned.targetReps != null) {
                        append(" - ${planned.targetReps} reps")
                    }
                    if (planned.targetWeight != null) {
                        append(" @ ${planned.targetWeight} lbs")
                    }
                    appendLine()
                }
            }
        }
        
        notificationHelper.showMorningWorkoutNotification(workoutSummary, plannedExercises.size)
        
        // Schedule individual exercise reminders if enabled
        if (plan.enableExerciseReminders) {
            // Each exercise is looked up again here. The reminder uses the exercise's own id, and
            // entries whose time has already passed today are dropped by scheduleExerciseReminder.
            plannedExercises.forEach { planned ->
                val exercise = repository.getExerciseById(planned.exerciseId)
                if (exercise != null) {
                    val details = buildExerciseDetails(planned)
                    scheduleExerciseReminder(
                        applicationContext,
                        exercise.id,
                        exercise.name,
                        planned.scheduledTime,
                        details
                    )
                }
            }
        }
    }
    
    private fun sendExerciseNotification(notificationHelper: NotificationHelper) {
        // Without a name no notification is shown; a missing id falls back to 0.
        val exerciseName = inputData.getString(KEY_EXERCISE_NAME) ?: return
        val details = inputData.getString(KEY_EXERCISE_DETAILS) ?: ""
        val exerciseId = inputData.getLong(KEY_EXERCISE_ID, 0L)
        
        // The notification id is the exercise id truncated to Int plus a fixed base, so the same
        // exercise always maps to the same id.
        notificationHelper.showExerciseReminder(exerciseName, details, exerciseId.toInt() + NotificationHelper.NOTIFICATION_ID_EXERCISE_BASE)
    }
    
    /**
     * A separator is added only when something comes before it, so the result never starts with
     * one. For example, 3 sets, 10 reps and weight 50 give 3 sets × 10 reps @ 50 lbs. One set with
     * only a weight gives 50 lbs, and an entry with no targets gives an empty string.
     */
    private fun buildExerciseDetails(planned: com.lannera.tracker.data.models.PlannedExercise): String {
        return buildString {
            if (planned.targetSets > 1) {
                append("${planned.targetSets} sets")
            }
            if (planned.targetReps != null) {
                if (isNotEmpty()) append(" × ")
                append("${planned.targetReps} reps")
            }
            if (planned.targetWeight != null) {
                if (isNotEmpty()) append(" @ ")
                append("${planned.targetWeight} lbs")
            }
            if (planned.targetDuration != null) {
                if (isNotEmpty()) append(" - ")
                append("${planned.targetDuration / 60} min")
            }
        }
    }
}
