/*
 * Renders one lazy-list row with two equal-width optional fields, weight in kilograms and duration
 * in minutes. Both read caller-owned MutableState and write each edit back through WeightChange
 * and DurationChange, which store the raw string unparsed, so empty or non-numeric text is kept as
 * typed and must be checked by whoever reads the state.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.WeightAndDurationItem(
    targetWeight: MutableState<String>,
    targetDuration: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Reading through the delegate ties this composition to targetWeight, so a change made
        // elsewhere also updates the field.
        val weight by targetWeight
        OutlinedTextField(
            value = weight,
            onValueChange = WeightChange(targetWeight),
            label = { Text("Weight (kg)") },
            placeholder = { Text("Optional") },
            modifier = Modifier.weight(1f)
        )
        val duration by targetDuration
        OutlinedTextField(
            value = duration,
            onValueChange = DurationChange(targetDuration),
            label = { Text("Duration (min)") },
            placeholder = { Text("Optional") },
            modifier = Modifier.weight(1f)
        )
    }
}
