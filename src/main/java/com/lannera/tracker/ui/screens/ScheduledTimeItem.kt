/*
 * Renders a lazy-list text field bound to the caller's scheduled-time state, and each edit is
 * written straight back to that state.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class ScheduledTimeItem(private val scheduledTime: MutableState<String>) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    OutlinedTextField(
        value = scheduledTime.value,
        onValueChange = { scheduledTime.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Scheduled Time") },
        placeholder = { Text("Example: 8:00 AM, 7:30 PM") },
        leadingIcon = { androidx.compose.material3.Icon(painter = androidx.compose.ui.res.painterResource(android.R.drawable.ic_menu_my_calendar), contentDescription = null) }
    )
  }
}
