/*
 * Adapter whose invoke just forwards to the supplied onDismiss callback.
 */
package com.lannera.tracker.ui.gamification

internal class LevelUpDismissAction(
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onDismiss()
    }
}
