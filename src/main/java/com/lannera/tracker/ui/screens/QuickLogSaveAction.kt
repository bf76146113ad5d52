package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.WorkoutViewModel
import kotlin.text.toDoubleOrNull
import kotlin.text.toIntOrNull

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
        val it = quickLogSelectedExercise(selectedExercise)
        // With no exercise selected, nothing is logged and the dialog stays open.
        if (it != null) {
            val model = viewModel
            val function = onDismiss
            val state = actualSets
            val state1 = actualReps
            val state2 = actualWeight
            val state3 = actualDuration
            val state4 = notes
            val id = it.id
            // Blank or non-numeric sets text falls back to 1 set. For example, "3" logs 3 sets and
            // "" logs 1.
            val integer = quickLogSets(state).toIntOrNull()
            // Reps, weight and duration stay null when their text does not parse. For example,
            // "12.5" gives null reps but 12.5 kg. A reps range such as "8-12" logs its first
            // number, 8.
            model.logCompletedWorkout(
                exerciseId = id,
                actualSets = integer ?: 1,
                actualReps = quickLogReps(state1).split('-').firstNotNullOfOrNull { it.toIntOrNull() },
                actualWeight = quickLogWeight(state2).toDoubleOrNull(),
                actualDuration = quickLogDuration(state3).toIntOrNull(),
                notes = quickLogNotes(state4),
            )
            NesAudio.blip()
            function()
        }
    }
}
