package com.lannera.tracker.viewmodels

/**
 * Data class for UI planned exercise data
 */
data class PlannedExerciseData(
    val exerciseId: Long,
    val scheduledTime: String,
    val targetSets: Int = 1,
    val targetReps: Int? = null,
    val targetWeight: Double? = null,
    val targetDuration: Int? = null,
    val notes: String = ""
)
