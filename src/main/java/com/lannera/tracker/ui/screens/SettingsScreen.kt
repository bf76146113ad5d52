package com.lannera.tracker.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.GamificationViewModel
import com.lannera.tracker.viewmodels.WorkoutViewModel

/** Game sounds on or off, and a confirmed reset of all data. Uses the activity's view models. */
@Composable
fun SettingsScreen() {
    val activity = LocalContext.current as ComponentActivity
    val workoutViewModel: WorkoutViewModel = viewModel(viewModelStoreOwner = activity)
    val gamificationViewModel: GamificationViewModel = viewModel(viewModelStoreOwner = activity)
    val showResetDialog = remember { mutableStateOf(false) }
    var soundsEnabled by remember { mutableStateOf(NesAudio.soundsEnabled) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Settings", style = MaterialTheme.typography.titleLarge)
        SwitchRow("Game sounds", soundsEnabled) {
            soundsEnabled = it
            NesAudio.soundsEnabled = it
        }
        Button(onClick = { NesAudio.tap(); showResetDialog.value = true }) { Text("Reset All Data") }
    }

    if (showResetDialog.value) {
        val dismiss = remember { SettingsResetDismiss(showResetDialog) }
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("Reset all data?") },
            text = { Text("Every exercise, plan, logged workout and your game progress will be deleted.") },
            confirmButton = {
                TextButton(onClick = remember { SettingsResetAction(workoutViewModel, gamificationViewModel, showResetDialog) }) {
                    Text("Reset")
                }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text("Cancel") } }
        )
    }
}
