/*
 * Tap handler that plays the NesAudio tap sound, then sets the shared flag that shows the
 * quick-log dialog.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.gamification.NesAudio

internal class ShowQuickLogOnTap(
    private val showQuickLogDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        NesAudio.tap()
        showQuickLogDialog.value = true
    }
}
