/*
 * Adds the add-exercise form to a lazy list as five separate items: exercise picker, scheduled
 * time, sets and reps, weight and duration, and notes. Every input lives in MutableState owned by
 * the caller, so this builder keeps no state of its own and the caller reads the entered values
 * back from the same state objects.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.lannera.tracker.data.models.Exercise

// ============================================================
// ADD EXERCISE DIALOG
// ============================================================

@Suppress("FunctionName")
internal fun LazyListScope.AddExerciseDialogContent(
  expanded: MutableState<Boolean>,
  selectedExercise: MutableState<Exercise?>,
  exercises: List<Exercise>,
  scheduledTime: MutableState<String>,
  targetSets: MutableState<String>,
  targetReps: MutableState<String>,
  targetWeight: MutableState<String>,
  targetDuration: MutableState<String>,
  notes: MutableState<String>
) {
  // ExerciseDropdownItem and ScheduledTimeItem return something that is then invoked with this
  // item's scope, unlike the two row items below, which are called directly.
  item { ExerciseDropdownItem(
    expanded = expanded,
    selectedExercise = selectedExercise,
    exercises = exercises
  )(this) }
  item { ScheduledTimeItem(scheduledTime)(this) }
  item { SetsAndRepsItem(targetSets, targetReps) }
  item { WeightAndDurationItem(targetWeight, targetDuration) }
  item {
    // Notes are optional, and minLines = 2 keeps the field two lines tall even when empty. Edits
    // go through the handler that NotesChange builds from the same notes state.
    OutlinedTextField(
      value = notes.value,
      onValueChange = NotesChange(notes),
      label = { Text("Notes (optional)") },
      modifier = Modifier.fillMaxWidth(),
      minLines = 2
    )
  }
}
