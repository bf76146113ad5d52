package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.gamification.NesAudio

// Plays the tap sound and opens the plan settings dialog.
internal class ShowPlanSettingsDialogAction(
  private val showPlanSettingsDialog: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    // This only ever sets the flag to true. Closing the dialog must reset it elsewhere.
    NesAudio.tap(); showPlanSettingsDialog.value = true
  }
}
