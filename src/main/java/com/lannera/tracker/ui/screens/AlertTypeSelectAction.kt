package com.lannera.tracker.ui.screens

import com.lannera.tracker.data.models.AlertType
import com.lannera.tracker.gamification.NesAudio

// Plays the tap sound, then reports the chosen alert type.
internal class AlertTypeSelectAction(
  private val onTypeChange: (AlertType) -> Unit,
  private val type: AlertType
) : () -> Unit {
  override fun invoke() {
    // The tap sound plays before the type is reported, even if onTypeChange throws.
    // The sound plays first, then onTypeChange receives the fixed type given at construction.
    NesAudio.tap(); onTypeChange(type)
  }
}
