package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

// Stores the edited text as the exercise notes.
internal class NotesChange(private val notes: MutableState<String>) : (String) -> Unit {
    /**
     * Any text, including empty, replaces the previous notes unchanged.
     */
    override fun invoke(value: String) {
        notes.value = value
    }
}
