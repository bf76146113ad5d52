package com.lannera.tracker.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lannera.tracker.viewmodels.WorkoutUiState
import com.lannera.tracker.viewmodels.WorkoutViewModel

/** The view model's latest message; a success without text reads "Saved!". */
@Composable
internal fun TrackWorkoutCardBody(uiState: State<WorkoutUiState>) {
    Text(
        text = uiState.value.error ?: uiState.value.successMessage ?: "Saved!",
        modifier = Modifier.padding(16.dp)
    )
}

/** The view model's message card, as the screens show it; a tap clears the success message. */
@Composable
internal fun WorkoutMessage(viewModel: WorkoutViewModel) {
    val uiState = viewModel.uiState.collectAsState()
    val card = remember(uiState) { TrackWorkoutCardContent(uiState) }
    Box(Modifier.clickable { viewModel.clearSuccessMessage() }) {
        AnimatedVisibility(visible = uiState.value.showSuccessMessage || uiState.value.error != null) {
            with(card) { invoke() }
        }
    }
}
