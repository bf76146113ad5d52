package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.WorkoutViewModel

class QuickLogSaveAction(
    private val selectedExercise: MutableState<Exercise?>,
    private val viewModel: WorkoutViewModel,
    private val onDismiss: () -> Unit,
    private val actualSets: MutableState<String>,
    private val actualReps: MutableState<String>,
    private val actualWeight: MutableState<String>,
    private val actualDuration: MutableState<String>,
    private val notes: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val exercise = selectedExercise.value
        // With no exercise selected, nothing is logged and the dialog stays open.
        if (exercise != null) {
            // Blank or non-numeric sets text falls back to 1 set. For example, "3" logs 3 sets and
            // "" logs 1.
            // Reps, weight and duration stay null when their text does not parse. For example,
            // "12.5" gives null reps but 12.5 kg. A reps range such as "8-12" logs its first
            // number, 8.
            viewModel.logCompletedWorkout(
                exerciseId = exercise.id,
                actualSets = actualSets.value.toIntOrNull() ?: 1,
                actualReps = actualReps.value.split('-').firstNotNullOfOrNull { it.toIntOrNull() },
                actualWeight = actualWeight.value.toDoubleOrNull(),
                actualDuration = actualDuration.value.toIntOrNull(),
                notes = notes.value,
            )
            NesAudio.blip()
            onDismiss()
        }
    }
}
