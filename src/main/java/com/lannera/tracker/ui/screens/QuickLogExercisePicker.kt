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
        ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            exercises.value.forEach { exercise ->
                DropdownMenuItem(
                    text = { Text(exercise.name) },
                    onClick = {
                        selectedExercise.value = exercise
                        expanded.value = false
                    }
                )
            }
        }
    }
}
