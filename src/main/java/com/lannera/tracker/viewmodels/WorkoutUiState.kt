package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.database.ExerciseStats

/**
 * UI state for workout operations
 */
data class WorkoutUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val showSuccessMessage: Boolean = false,
    val successMessage: String? = null,
    val currentExerciseStats: ExerciseStats? = null
)
