/*
 * Renders one lazy-list row with two equal-width text fields for the target sets and reps, both
 * marked required by the asterisk in their labels. Each field reads its text from a MutableState
 * owned by the caller and passes edits to a setter object built over that same state, so the row
 * recomposes whenever the caller's value changes.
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
internal fun LazyItemScope.SetsAndRepsItem(
    targetSets: MutableState<String>,
    targetReps: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        val sets by targetSets
        // weight(1f) on both fields splits the width left after the 8 dp gap evenly between them.
        OutlinedTextField(
            value = sets,
            onValueChange = TargetSetsSetter(targetSets),
            label = { Text("Sets *") },
            modifier = Modifier.weight(1f)
        )
        val reps by targetReps
        OutlinedTextField(
            value = reps,
            onValueChange = TargetRepsSetter(targetReps),
            label = { Text("Reps/Set *") },
            modifier = Modifier.weight(1f)
        )
    }
}
