/*
 * Renders the workout plan name input as a full-width outlined text field inside a lazy list item,
 * reading from and writing to a MutableState owned by the caller.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Text field for the workout plan's name.
@Suppress("FunctionName")
@Composable
internal fun LazyItemScope.PlanNameField(
  planName: MutableState<String>
) {
    // Each edit replaces planName.value directly, with no trimming or validation, so an empty or
    // whitespace-only name reaches the caller unchanged.
    OutlinedTextField(value = planName.value, onValueChange = { planName.value = it },
        label = { Text("Workout Plan Name") },
        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
        placeholder = { Text("e.g., Morning Routine, Full Body Workout") },
        modifier = Modifier.fillMaxWidth())
}
