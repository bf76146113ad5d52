/*
 * Plain holder of per-exercise totals; three fields allow null, totalWorkouts does not.
 */
package com.lannera.tracker.data.database

data class ExerciseStats(
    val maxWeight: Double?,
    val maxReps: Int?,
    val totalSets: Int?,
    val totalWorkouts: Int
)
