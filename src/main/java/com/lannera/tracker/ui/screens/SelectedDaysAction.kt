/*
 * Callback that stores the day set it receives as the current selection.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.data.models.DayOfWeek

// Stores the newly selected days.
internal class SelectedDaysAction(
  private val selectedDays: MutableState<Set<DayOfWeek>>
) : (Set<DayOfWeek>) -> Unit {
  override fun invoke(days: Set<DayOfWeek>) {
    // The whole set is replaced, so an empty set clears the selection.
    selectedDays.value = days
  }
}
