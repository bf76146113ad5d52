/*
 * Zero-argument callback object that asks the gamification view model to dismiss the XP fly-up.
 */
package com.lannera.tracker.ui.screens

import com.lannera.tracker.viewmodels.GamificationViewModel

internal class DismissXpFlyUpAction(
    private val gamificationVm: GamificationViewModel,
) : () -> Unit {
    override fun invoke() {
        gamificationVm.dismissXpFlyUp()
    }
}
