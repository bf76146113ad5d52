/*
 * Padded card in the primary-container colour that shows the workout body, for use as
 * animated-visibility content.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lannera.tracker.viewmodels.WorkoutUiState

internal class TrackWorkoutCardContent(
    private val uiState: State<WorkoutUiState>,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Card(
            modifier = Modifier.padding(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer,
            ),
        ) {
            // Passes the State holder, not its current value.
            TrackWorkoutCardBody(uiState)
        }
    }
}
