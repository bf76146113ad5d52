/*
 * Zero-argument callback object that asks the gamification view model to dismiss the workout
 * result.
 */
package com.lannera.tracker.ui.screens

import com.lannera.tracker.viewmodels.GamificationViewModel

internal class DismissWorkoutResultAction(
    private val gamificationVm: GamificationViewModel,
) : () -> Unit {
    override fun invoke() {
        gamificationVm.dismissWorkoutResult()
    }
}
