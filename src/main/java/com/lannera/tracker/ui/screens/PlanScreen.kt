/*
 * Builds the plan screen for the view model's current date: a button opening the plan settings
 * dialog, a card for the plan if there is one, and a card for each planned exercise, each card
 * with its own menu. The settings dialog keeps a draft in remembered state seeded from the shown
 * plan, collects new exercises from a nested dialog into a pending list, and on save passes the
 * whole draft to saveWorkoutPlanEnhanced in one call. Nothing is written while the dialogs are
 * open, and cancelling drops the draft.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import com.lannera.tracker.data.models.AlertType
import com.lannera.tracker.data.models.DayOfWeek
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.data.models.getSelectedDays
import com.lannera.tracker.data.models.isForever
import com.lannera.tracker.data.models.isRecurring
import com.lannera.tracker.data.models.toRecurringDaysString
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.PlannedExerciseData
import com.lannera.tracker.viewmodels.WorkoutViewModel

/** The viewed date's plan and planned exercises, with the dialogs that create and fill a plan. */
@Composable
fun PlanScreen(workoutViewModel: WorkoutViewModel) {
    val currentDate by workoutViewModel.currentDate.collectAsState()
    val plan by workoutViewModel.todayWorkoutPlan.collectAsState()
    val plannedExercises by workoutViewModel.plannedExercises.collectAsState()
    // Kept as a state holder rather than a delegated var because the remembered action object is
    // built from the holder itself.
    val showPlanSettingsDialog = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Plan for $currentDate", style = MaterialTheme.typography.titleLarge)
        WorkoutMessage(workoutViewModel)
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                // Remembered without keys, which holds up because showPlanSettingsDialog is itself
                // remembered and never replaced.
                Button(onClick = remember { ShowPlanSettingsDialogAction(showPlanSettingsDialog) }) {
                    Text(if (plan == null) "Create Plan" else "Plan Settings")
                }
            }
            // The plan card appears only when a plan exists; planned exercises are listed either
            // way.
            plan?.let { current -> item { PlanInfoCard(current, workoutViewModel) } }
            // Keyed by planned exercise id, so each card's remembered menu state stays with its
            // row when the list changes; duplicate ids make LazyColumn throw.
            items(plannedExercises, key = { it.plannedExercise.id }) { PlannedExerciseCard(it, workoutViewModel) }
        }
    }

    if (showPlanSettingsDialog.value) {
        // The dialog gets plan and plannedExercises as they are when it opens; its remembered
        // draft does not follow later changes.
        PlanSettingsDialog(workoutViewModel, plan, plannedExercises) { showPlanSettingsDialog.value = false }
    }
}

/** Targets of a planned exercise as one line; durations are stored in seconds. */
internal fun plannedTargets(planned: PlannedExercise): String = listOfNotNull(
    "${planned.targetSets} sets",
    planned.targetReps?.let { "$it reps" },
    planned.targetWeight?.let { "$it kg" },
    planned.targetDuration?.let { "${it / 60} min" }
).joinToString(" · ")

/**
 * Summary card for the plan; its menu items get lambdas that call the view model with this plan's
 * id to toggle hold, start editing or delete, and get the showMenu holder as well.
 */
@Composable
private fun PlanInfoCard(plan: WorkoutPlan, workoutViewModel: WorkoutViewModel) {
    val showMenu = remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text(plan.name.ifBlank { "Workout plan" }, style = MaterialTheme.typography.titleMedium)
                // A recurring plan shows its stored weekday string; a one-off plan shows its date.
                Text(if (plan.isRecurring()) "Every ${plan.recurringDays}" else plan.date)
                Text("Alerts: ${AlertType.fromString(plan.alertType).displayName}")
                // With repeatCount 5 and 2 completions this reads "Done 2 of 5"; for a plan where
                // isForever() holds it reads "Done 2 times".
                Text("Done ${plan.completionCount}" + if (plan.isForever()) " times" else " of ${plan.repeatCount}")
                if (plan.isOnHold) Text("Paused")
            }
            Box {
                IconButton(onClick = { NesAudio.menuOpen(); showMenu.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "Plan menu")
                }
                DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                    PlanInfoCardMenuItems(
                        onHoldToggle = { workoutViewModel.togglePlanOnHold(plan.id) },
                        showMenu = showMenu,
                        onEdit = { workoutViewModel.setEditingPlan(plan.id) },
                        onDelete = { workoutViewModel.deleteWorkoutPlan(plan.id) },
                        plan = plan,
                    )
                }
            }
        }
    }
}

/**
 * Card for one planned exercise showing time, name, targets and notes, with a menu whose edit and
 * delete lambdas use the planned exercise id.
 */
@Composable
private fun PlannedExerciseCard(item: PlannedExerciseWithExercise, workoutViewModel: WorkoutViewModel) {
    val showMenu = remember { mutableStateOf(false) }
    val planned = item.plannedExercise
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${planned.scheduledTime}  ${item.exercise.name}", style = MaterialTheme.typography.titleSmall)
                // For 3 sets, 10 reps, 20.0 kg and 300 seconds this reads "3 sets · 10 reps · 20.0
                // kg · 5 min"; null targets are dropped, and minutes come from integer division,
                // so 90 seconds shows 1 min.
                Text(plannedTargets(planned))
                if (planned.notes.isNotBlank()) Text(planned.notes)
            }
            Box {
                IconButton(onClick = { NesAudio.menuOpen(); showMenu.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "${item.exercise.name} menu")
                }
                DropdownMenu(expanded = showMenu.value, onDismissRequest = remember(showMenu) { PlannedExerciseMenuDismiss(showMenu) }) {
                    PlannedExerciseMenuItems(
                        onEdit = { workoutViewModel.setEditingExercise(planned.id) },
                        showMenu = showMenu,
                        onDelete = { workoutViewModel.deletePlannedExercise(planned.id) },
                    )
                }
            }
        }
    }
}

/**
 * A label that takes the row's free width with a switch at the end; the caller owns checked and
 * must write the new value back in onCheckedChange for the switch to move.
 */
@Composable
internal fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Starts from the shown plan, if any, so saving keeps its exercises; the plan is saved with the
 * exercises listed here, in this order.
 */
@Composable
private fun PlanSettingsDialog(
    workoutViewModel: WorkoutViewModel,
    plan: WorkoutPlan?,
    plannedExercises: List<PlannedExerciseWithExercise>,
    onDismiss: () -> Unit
) {
    // Used for the names in the pending list and for the add dialog's exercise choices.
    val exercises by workoutViewModel.allExercises.collectAsState()
    // Each field is seeded once when the dialog enters composition; with no plan the defaults are
    // an empty name, no days, not recurring, BOTH alerts, repeat 0, 07:00, and both reminders on.
    val planName = remember { mutableStateOf(plan?.name ?: "") }
    val selectedDays = remember { mutableStateOf<Set<DayOfWeek>>(plan?.getSelectedDays()?.toSet() ?: emptySet()) }
    val isRecurring = remember { mutableStateOf(plan?.isRecurring() == true) }
    val alertType = remember { mutableStateOf(plan?.let { AlertType.fromString(it.alertType) } ?: AlertType.BOTH) }
    val repeatCount = remember { mutableStateOf(plan?.repeatCount ?: 0) }
    val setRepeatCount = remember { repeatCountUpdater(repeatCount) }
    val morningReminderTime = remember { mutableStateOf(plan?.morningReminderTime ?: "07:00") }
    val enableMorningReminder = remember { mutableStateOf(plan?.enableMorningReminder ?: true) }
    val enableExerciseReminders = remember { mutableStateOf(plan?.enableExerciseReminders ?: true) }
    // Existing planned exercises are copied with their exercise id, time, targets and notes but
    // not their own ids, so saving sends only this data.
    val pending = remember {
        mutableStateListOf<PlannedExerciseData>().apply {
            addAll(plannedExercises.map { it.plannedExercise.run {
                PlannedExerciseData(exerciseId, scheduledTime, targetSets, targetReps, targetWeight, targetDuration, notes)
            } })
        }
    }
    val showAddExerciseDialog = remember { mutableStateOf(false) }

    // Save plays the tap sound, sends the draft in one saveWorkoutPlanEnhanced call and closes.
    // Days are sorted into enum order, Monday first, before being turned into a string, and a plan
    // that isn't recurring sends an empty string even if days are ticked. pending is copied with
    // toList, so the call gets a plain list that later dialog changes can't alter.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Workout Plan") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item { PlanNameField(planName) }
                item { RecurringScheduleItem(selectedDays, isRecurring) }
                item { AlertTypeItem(alertType) }
                item {
                    // Non-digits are removed before parsing, so "1a2" becomes 12, a minus sign is
                    // dropped, and an empty field or a number past Int range becomes 0 because
                    // toIntOrNull returns null.
                    OutlinedTextField(
                        value = repeatCount.value.toString(),
                        onValueChange = { setRepeatCount(it.filter(Char::isDigit).toIntOrNull() ?: 0) },
                        label = { Text("Repeat count (0 = forever)") }
                    )
                }
                item {
                    OutlinedTextField(
                        value = morningReminderTime.value,
                        onValueChange = { morningReminderTime.value = it },
                        label = { Text("Morning reminder (HH:mm)") }
                    )
                }
                item { SwitchRow("Morning reminder", enableMorningReminder.value) { enableMorningReminder.value = it } }
                item { SwitchRow("Exercise reminders", enableExerciseReminders.value) { enableExerciseReminders.value = it } }
                // Rows follow the pending list in insertion order; an exercise id not found in the
                // library shows only the time.
                items(pending) { data ->
                    Text("${data.scheduledTime}  ${exercises.find { it.id == data.exerciseId }?.name ?: ""}")
                }
                item {
                    OutlinedButton(onClick = remember { ShowAddExerciseDialogAction(showAddExerciseDialog) }) {
                        Text("Add Exercise")
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                NesAudio.tap()
                workoutViewModel.saveWorkoutPlanEnhanced(
                    name = planName.value,
                    recurringDays = if (isRecurring.value) selectedDays.value.sorted().toRecurringDaysString() else "",
                    alertType = alertType.value,
                    repeatCount = repeatCount.value,
                    morningReminderTime = morningReminderTime.value,
                    enableMorningReminder = enableMorningReminder.value,
                    enableExerciseReminders = enableExerciseReminders.value,
                    exercises = pending.toList()
                )
                onDismiss()
            }) { Text("Save Plan") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )

    // A second dialog over this one; what it adds goes straight into pending, and nothing is
    // stored until Save Plan.
    if (showAddExerciseDialog.value) {
        AddPlannedExerciseDialog(exercises, onAdd = { pending.add(it) }) { showAddExerciseDialog.value = false }
    }
}

/**
 * Collects one planned exercise as text fields and converts them on Add; it reaches the caller
 * only through onAdd and never calls the view model.
 */
@Composable
private fun AddPlannedExerciseDialog(
    exercises: List<Exercise>,
    onAdd: (PlannedExerciseData) -> Unit,
    onDismiss: () -> Unit
) {
    // Draft defaults are no exercise chosen, time 08:00, 3 sets and empty reps, weight, duration
    // and notes; all reset each time the dialog opens.
    val expanded = remember { mutableStateOf(false) }
    val selectedExercise = remember { mutableStateOf<Exercise?>(null) }
    val scheduledTime = remember { mutableStateOf("08:00") }
    val targetSets = remember { mutableStateOf("3") }
    val targetReps = remember { mutableStateOf("") }
    val targetWeight = remember { mutableStateOf("") }
    val targetDuration = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }

    // Add is enabled only once an exercise is chosen, which keeps exercise!! non-null. The time is
    // trimmed, blank or unparseable sets fall back to 1, and blank or unparseable reps, weight and
    // duration become null; typing 5 for duration stores 300.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add Exercise") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The content gets the state holders themselves, not their values, and Add reads
                // the same holders back.
                AddExerciseDialogContent(
                    expanded, selectedExercise, exercises, scheduledTime,
                    targetSets, targetReps, targetWeight, targetDuration, notes
                )
            }
        },
        confirmButton = {
            val exercise = selectedExercise.value
            TextButton(enabled = exercise != null, onClick = {
                NesAudio.tap()
                onAdd(
                    PlannedExerciseData(
                        exerciseId = exercise!!.id,
                        scheduledTime = scheduledTime.value.trim(),
                        targetSets = targetSets.value.toIntOrNull() ?: 1,
                        targetReps = targetReps.value.toIntOrNull(),
                        targetWeight = targetWeight.value.toDoubleOrNull(),
                        // Asked in minutes, stored in seconds
                        targetDuration = targetDuration.value.toIntOrNull()?.times(60),
                        notes = notes.value
                    )
                )
                onDismiss()
            }) { Text("Add") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
