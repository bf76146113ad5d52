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
  // Each field is its own lazy item, so the order of these calls is the order the fields appear in
  // the dialog.
  item { AddExerciseDialogExercisePicker(
    expanded = expanded,
    selectedExercise = selectedExercise,
    exercises = exercises
  ) }
  item { AddExerciseDialogScheduledTime(scheduledTime) }
  item { AddExerciseDialogTargetSetsReps(targetSets, targetReps) }
  item { AddExerciseDialogTargetWeightDuration(targetWeight, targetDuration) }
  // The notes field is free text with no check, and an empty value is allowed. It starts two lines
  // tall.
  item {
    OutlinedTextField(
      value = notes.value,
      onValueChange = { notes.value = it },
      label = { Text("Notes (optional)") },
      modifier = Modifier.fillMaxWidth(),
      minLines = 2
    )
  }
}
