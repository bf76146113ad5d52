/*
 * Renders a card with a switch that marks the schedule as recurring or not and, only while it is
 * recurring, a day picker. Both values live in MutableStates owned by the caller. The switch hands
 * its new value to RecurringToggleAction. Each day tap builds a new set and passes it to
 * SelectedDaysAction.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lannera.tracker.data.models.DayOfWeek

@Composable
internal fun LazyItemScope.RecurringScheduleItem(
    selectedDaysState: MutableState<Set<DayOfWeek>>,
    isRecurringState: MutableState<Boolean>
) {
    // Delegated values read through the caller's MutableState, which the actions write, so each
    // write recomposes this card.
    val selectedDays by selectedDaysState
    val isRecurring by isRecurringState

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Recurring Schedule",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // The switch shows whatever isRecurringState holds when this card recomposes, not
                // a local copy of its own.
                Switch(
                    checked = isRecurring,
                    // Turning recurrence off clears the chosen days
                    onCheckedChange = RecurringToggleAction(isRecurringState, selectedDaysState)
                )
            }
            
            // The picker is composed only while isRecurring is true. This branch never reads or
            // changes selectedDaysState.
            if (isRecurring) {
                Spacer(modifier = Modifier.height(12.dp))
                // Each tap copies the current set and flips the tapped day's membership. With two
                // days chosen, tapping one of them leaves one day, and tapping a third day gives
                // three. Copying first leaves the set already held in state unchanged, so the
                // action receives a new set.
                DaySelector(
                    selectedDays = selectedDays,
                    onDaySelected = { day ->
                        val newDays = selectedDays.toMutableSet()
                        if (day in newDays) newDays.remove(day) else newDays.add(day)
                        SelectedDaysAction(selectedDaysState)(newDays)
                    }
                )
            }
        }
    }
}
