package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Dismisses the reset confirmation dialog.
 */
internal class SettingsResetDismiss(
    private val showResetDialog: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        // Only hides the dialog; unlike SettingsResetAction, no data is reset.
        showResetDialog.value = false
    }
}
