package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.lannera.tracker.data.models.Exercise

// State reads and writes of the quick-log dialog.
internal fun quickLogExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value
internal fun quickLogSetExpanded(expanded: MutableState<Boolean>, value: Boolean) { expanded.value = value }
internal fun quickLogSelectedExercise(selected: MutableState<Exercise?>): Exercise? = selected.value
internal fun quickLogSets(state: MutableState<String>): String = state.value
internal fun quickLogReps(state: MutableState<String>): String = state.value
internal fun quickLogWeight(state: MutableState<String>): String = state.value
internal fun quickLogDuration(state: MutableState<String>): String = state.value
internal fun quickLogNotes(state: MutableState<String>): String = state.value

/** Read-only field opening the list of exercises to log. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun QuickLogExercisePicker(
    expanded: MutableState<Boolean>,
    selectedExercise: MutableState<Exercise?>,
    exercises: State<List<Exercise>>
) {
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = QuickLogExpandToggle(expanded)) {
        OutlinedTextField(
            value = selectedExercise.value?.name ?: "",
            onValueChange = QuickLogNoOp,
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            readOnly = true,
            label = { Text("Exercise") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) }
        )
        ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { quickLogSetExpanded(expanded, false) }) {
            exercises.value.forEach { exercise ->
                DropdownMenuItem(
                    text = { Text(exercise.name) },
                    onClick = {
                        selectedExercise.value = exercise
                        quickLogSetExpanded(expanded, false)
                    }
                )
            }
        }
    }
}
