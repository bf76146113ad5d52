/*
 * Clears the shared dialog flag without touching any data, unlike SettingsResetAction.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismisses the reset confirmation dialog.
 */
internal class SettingsResetDismiss(
    private val showResetDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showResetDialog.value = false
    }
}
