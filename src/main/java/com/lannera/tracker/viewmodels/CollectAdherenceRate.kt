package com.lannera.tracker.viewmodels

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.FlowCollector

suspend fun WorkoutViewModel.collectAdherenceRate(
    startStr: String,
    endStr: String,
    collector: FlowCollector<Int>
) {
    val completedCount = repository.getTotalWorkoutsInRange(startStr, endStr)
    val plannedCount = repository.getPlannedWorkoutCountInRange(startStr, endStr)
    val recurringCount = repository.getRecurringWorkoutCount()
    
    // One-time planned workouts plus three sessions per week for each recurring workout
    // over the number of weeks between start and end (at least one)
    val startDate = LocalDate.parse(startStr)
    val endDate = LocalDate.parse(endStr)
    // Counts whole weeks only: 13 days gives 1 and 6 days gives 0. Zero or a negative span (end
    // before start) counts as 1.
    val weeks = ChronoUnit.WEEKS.between(startDate, endDate).coerceAtLeast(1)
    
    // Example: 3 one-time workouts plus 2 recurring over 2 weeks give 15; 9 completed yields 60.
    val totalPlanned = plannedCount + (recurringCount * 3 * weeks).toInt()

    // The result is truncated, and capped at 100 when completions exceed the plan.
    val adherence = if (totalPlanned > 0) {
        ((completedCount.toDouble() / totalPlanned.toDouble()) * 100.0).toInt().coerceAtMost(100)
    } else if (completedCount > 0) {
        100 // Workouts done without any plan count as full adherence
    } else {
        0
    }
    collector.emit(adherence)
}
