package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

// Stores the edited text as the target weight.
internal class WeightChange(private val targetWeight: MutableState<String>) : (String) -> Unit {
    /**
     * Stores raw text unchecked, so blank or non-numeric values pass through.
     */
    override fun invoke(value: String) {
        targetWeight.value = value
    }
}
