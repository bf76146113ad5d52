package com.lannera.tracker.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * recurringDays holds comma-separated short day names, and empty means not recurring; repeatCount
 * 0 means the plan never expires.
 */
@Entity(tableName = "workout_plans")
data class WorkoutPlan(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val name: String = "",
    val recurringDays: String = "",
    val date: String = "",
    val alertType: String = "BOTH",
    val repeatCount: Int = 0,
    val completionCount: Int = 0,
    val isActive: Boolean = true,
    val isOnHold: Boolean = false,
    val morningReminderTime: String = "07:00",
    val enableMorningReminder: Boolean = true,
    val enableExerciseReminders: Boolean = true,
    val notes: String = "",
    // Read by WorkoutDao's day queries; "None" marks a plan that is not recurring there.
    val dayOfWeek: String = "None",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)

/**
 * Check if workout plan has recurring days
 */
fun WorkoutPlan.isRecurring(): Boolean {
    return recurringDays.isNotEmpty()
}

/**
 * Check if workout plan never expires (forever)
 */
fun WorkoutPlan.isForever(): Boolean {
    return repeatCount == 0
}

/**
 * Get selected days as DayOfWeek objects
 */
fun WorkoutPlan.getSelectedDays(): List<DayOfWeek> {
    if (recurringDays.isEmpty()) return emptyList()
    // Entries are trimmed, and names fromShortName rejects are dropped silently.
    return recurringDays.split(",")
        .mapNotNull { DayOfWeek.fromShortName(it.trim()) }
}

/**
 * Check if all planned occurrences are completed
 * Only for finite plans (repeatCount > 0)
 */
fun WorkoutPlan.hasCompletedAllRepeats(): Boolean {
    // Uses >= so a count past the target still counts as done; forever plans never finish.
    return !isForever() && completionCount >= repeatCount
}

/**
 * Convert list of DayOfWeek to comma-separated string for storage
 */
fun List<DayOfWeek>.toRecurringDaysString(): String {
    // Must stay in the format getSelectedDays parses back.
    return this.joinToString(",") { it.shortName }
}
