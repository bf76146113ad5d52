/*
 * Renders, as a lazy-list item, a read-only field with a dropdown of exercises that reads and
 * writes state owned by the caller. The expanded flag and the chosen exercise are MutableState
 * objects passed in, so a pick is visible to the caller and triggers recomposition. Clicking the
 * box toggles the flag, choosing an entry stores it and closes the menu, and a dismiss closes the
 * menu without changing the selection.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.lannera.tracker.data.models.Exercise

/**
 * Exercise picker: a read-only field anchoring a dropdown of the available exercises.
 */
internal class ExerciseDropdownItem(private val expanded: MutableState<Boolean>, private val selectedExercise: MutableState<Exercise?>, private val exercises: List<Exercise>) {
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  operator fun invoke(scope: LazyItemScope) {
        ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { expanded.value = !expanded.value }
        ) {
            // The field is read-only and its onValueChange does nothing, so the text changes only
            // through a menu pick; it shows an empty string while nothing is selected.
            OutlinedTextField(
                value = selectedExercise.value?.name ?: "",
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
                readOnly = true,
                label = { Text("Select exercise") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
                colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors()
            )

            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                // Adds one entry per exercise in list order, so an empty list opens an empty menu.
                exercises.forEach { exercise ->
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
}
