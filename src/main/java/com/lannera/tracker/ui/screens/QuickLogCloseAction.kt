/*
 * Callable that plays a tap sound and then calls the supplied onDismiss.
 */
package com.lannera.tracker.ui.screens

import com.lannera.tracker.gamification.NesAudio

class QuickLogCloseAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        NesAudio.tap()
        onDismiss()
    }
}
