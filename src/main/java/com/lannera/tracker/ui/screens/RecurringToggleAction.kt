/*
 * Handles the recurring switch by playing a tap, storing the new state, and clearing the chosen
 * days when recurrence is turned off.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.data.models.DayOfWeek
import com.lannera.tracker.gamification.NesAudio
import kotlin.collections.emptySet

// Toggles recurrence; turning it off clears the selected days.
internal class RecurringToggleAction(
  private val isRecurring: MutableState<Boolean>,
  private val selectedDays: MutableState<Set<DayOfWeek>>
) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    NesAudio.tap(); isRecurring.value = checked
    // Because the days are cleared here, turning recurrence back on starts with no days selected.
    if (!checked) {
      selectedDays.value = emptySet()
    }
  }
}
