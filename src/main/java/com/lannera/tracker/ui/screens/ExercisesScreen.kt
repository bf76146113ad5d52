/*
 * Shows the exercise library from the view model's allExercises flow and lets the user add a
 * custom exercise through a dialog. The list shows whatever that flow holds; the screen never
 * edits it directly, and adding goes only through the view model's addExercise. Whether the dialog
 * is open is a remembered flag here, which the dialog clears through onDismiss.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.TrackingType
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.WorkoutViewModel

/** The exercise library, and a dialog that adds a custom exercise to it. */
@Composable
fun ExercisesScreen(workoutViewModel: WorkoutViewModel) {
    val exercises by workoutViewModel.allExercises.collectAsState()
    // Plain remember survives recomposition but not activity recreation, so rotating the screen
    // closes an open dialog.
    var showAddDialog by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Exercise Library", style = MaterialTheme.typography.titleLarge)
        WorkoutMessage(workoutViewModel)
        Button(onClick = { NesAudio.tap(); showAddDialog = true }) { Text("Add Exercise") }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keying by id ties each card to its exercise when the list changes; ids must be
            // unique in the list, since LazyColumn throws on duplicate keys.
            items(exercises, key = { it.id }) { exercise ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(exercise.name, style = MaterialTheme.typography.titleMedium)
                        Text("${exercise.type} · ${exercise.trackingType}")
                        // Notes that are empty or only whitespace show no line.
                        if (exercise.notes.isNotBlank()) Text(exercise.notes)
                    }
                }
            }
        }
    }

    if (showAddDialog) AddCustomExerciseDialog(workoutViewModel) { showAddDialog = false }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AddCustomExerciseDialog(workoutViewModel: WorkoutViewModel, onDismiss: () -> Unit) {
    // Draft fields reset to empty, STRENGTH and REPS each time the dialog opens, because the
    // dialog leaves composition when it closes and its remembered state goes with it.
    var name by remember { mutableStateOf("") }
    var type by remember { mutableStateOf(ExerciseType.STRENGTH) }
    var trackingType by remember { mutableStateOf(TrackingType.REPS) }
    var notes by remember { mutableStateOf("") }

    // Save trims the name, passes the draft to addExercise and then closes; Cancel, a tap outside
    // or back closes and drops the draft. Save stays disabled while the name is blank, and notes
    // are passed untrimmed.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New Exercise") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") })
                Text("Type")
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    ExerciseType.values().forEach {
                        // Each chip's onClick captures its own enum value and replaces type, so
                        // exactly one chip shows as selected.
                        FilterChip(selected = it == type, onClick = { type = it }, label = { Text(it.name) })
                    }
                }
                Text("Tracking")
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    TrackingType.values().forEach {
                        FilterChip(selected = it == trackingType, onClick = { trackingType = it }, label = { Text(it.name) })
                    }
                }
                OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("Notes") })
            }
        },
        confirmButton = {
            TextButton(
                enabled = name.isNotBlank(),
                onClick = {
                    NesAudio.tap()
                    workoutViewModel.addExercise(name.trim(), type, trackingType, notes)
                    onDismiss()
                }
            ) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
