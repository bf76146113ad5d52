package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

// Stores the edited text as the target duration.
internal class DurationChange(private val targetDuration: MutableState<String>) : (String) -> Unit {
    /**
     * Stores raw text unchecked, so blank or non-numeric values pass through.
     */
    override fun invoke(value: String) {
        targetDuration.value = value
    }
}
