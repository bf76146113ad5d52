/*
 * Callable that closes a menu by setting the shared showMenu flag to false.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

class PlannedExerciseMenuDismiss(
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
    }
}
