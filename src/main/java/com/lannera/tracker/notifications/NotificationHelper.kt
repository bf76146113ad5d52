/*
 * Builds and posts the app's workout notifications on two high-importance channels, which are
 * registered when the helper is constructed so any instance can post at once. The morning summary
 * always uses one fixed ID, so each new summary replaces the previous one. Exercise reminders use
 * a caller-supplied ID, and each has a content tap plus a "Mark Complete" action; both open
 * MainActivity with extras saying what to show or do. The cancel methods remove one notification
 * by ID or all of them.
 */
package com.lannera.tracker.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lannera.tracker.R
import com.lannera.tracker.ui.screens.MainActivity

class NotificationHelper(private val context: Context) {

    /**
     * Channel IDs must match between channel creation and each builder; a changed ID creates a
     * separate channel, and user settings on the old one do not carry over.
     */
    companion object {
        const val CHANNEL_ID_MORNING = "morning_workout_channel"
        const val CHANNEL_ID_EXERCISE = "exercise_reminder_channel"
        const val NOTIFICATION_ID_MORNING = 1001
        /**
         * Default reminder ID. Reminders posted with the same ID replace each other, while
         * distinct IDs stack as separate notifications.
         */
        const val NOTIFICATION_ID_EXERCISE_BASE = 2000
    }

    init {
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        // Morning workout summary channel
        val morningChannel = NotificationChannel(
            CHANNEL_ID_MORNING,
            "Morning Workout Summary",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Daily morning notification showing your workout plan"
            enableVibration(true)
        }

        // Exercise reminder channel
        val exerciseChannel = NotificationChannel(
            CHANNEL_ID_EXERCISE,
            "Exercise Reminders",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Reminders for individual exercises throughout the day"
            enableVibration(true)
        }

        // Creating a channel whose ID already exists only updates its name and description;
        // importance set by the user is kept, so repeating this on every construction is harmless.
        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        notificationManager.createNotificationChannel(morningChannel)
        notificationManager.createNotificationChannel(exerciseChannel)
    }

    fun showMorningWorkoutNotification(workoutSummary: String, exerciseCount: Int) {
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed because the context may not be an Activity, and CLEAR_TASK
            // restarts MainActivity so it reads the new extras.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("OPEN_TODAY_PLAN", true)
        }

        // Request code 0 is shared by every morning intent, so FLAG_UPDATE_CURRENT overwrites the
        // extras of the existing PendingIntent rather than creating another.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID_MORNING)
            .setSmallIcon(R.drawable.ic_fitness)
            .setContentTitle("Good Morning! Today's Workout")
            .setContentText("$exerciseCount exercises planned today")
            .setStyle(NotificationCompat.BigTextStyle().bigText(workoutSummary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID_MORNING, notification)
    }

    fun showExerciseReminder(exerciseName: String, details: String, notificationId: Int = NOTIFICATION_ID_EXERCISE_BASE) {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("OPEN_TRACK_WORKOUT", true)
            putExtra("EXERCISE_NAME", exerciseName)
        }

        // The notification ID doubles as the request code, which gives each reminder its own
        // PendingIntent. Without it, reminders would overwrite each other's EXERCISE_NAME extra.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID_EXERCISE)
            .setSmallIcon(R.drawable.ic_fitness)
            .setContentTitle("Time for $exerciseName")
            .setContentText(details)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .addAction(
                R.drawable.ic_check,
                "Mark Complete",
                createMarkCompleteIntent(notificationId, exerciseName)
            )
            .build()

        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }

    private fun createMarkCompleteIntent(notificationId: Int, exerciseName: String): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // The action string lets MainActivity tell a completion apart from a plain content
            // tap.
            action = "MARK_EXERCISE_COMPLETE"
            putExtra("NOTIFICATION_ID", notificationId)
            putExtra("EXERCISE_NAME", exerciseName)
        }

        // Offset keeps the action's request code distinct from the content intent's
        return PendingIntent.getActivity(
            context,
            notificationId + 10000,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun cancelNotification(notificationId: Int) {
        // Removes only a notification posted with this ID and no tag.
        NotificationManagerCompat.from(context).cancel(notificationId)
    }

    fun cancelAllNotifications() {
        NotificationManagerCompat.from(context).cancelAll()
    }
}
