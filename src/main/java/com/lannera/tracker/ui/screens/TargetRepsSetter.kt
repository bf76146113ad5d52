/*
 * A callback that stores each new text value unchanged into the caller's target-reps state.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

internal class TargetRepsSetter(private val targetReps: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(it: String) {
    targetReps.value = it
  }
}
