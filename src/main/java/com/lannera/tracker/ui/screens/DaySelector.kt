/*
 * Lays out weekday chips in a wrapping row and keeps no selection state; the caller gets one day
 * per tap and decides whether to add it to selectedDays or remove it.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.lannera.tracker.data.models.DayOfWeek

/** One chip per weekday; a tap reports that day, and the caller toggles it. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DaySelector(
    selectedDays: Set<DayOfWeek>,
    onDaySelected: (DayOfWeek) -> Unit
) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Chips follow enum order, Monday first, whatever order selectedDays holds.
        DayOfWeek.values().forEach { day ->
            FilterChip(
                selected = day in selectedDays,
                onClick = { onDaySelected(day) },
                label = { Text(day.shortName) }
            )
        }
    }
}
