@file:JvmName("WorkoutPlanKt")

package com.lannera.tracker.data.models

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
