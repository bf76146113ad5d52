/*
 * Zero-argument callback object that dismisses the achievement through the gamification view
 * model.
 */
package com.lannera.tracker.ui.screens

import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.GamificationViewModel

internal class AchievementDismissAction(
    private val gamificationVm: GamificationViewModel,
) : () -> Unit {
    override fun invoke() {
        // The sound plays before the dismiss call.
        NesAudio.achievement()
        gamificationVm.dismissAchievement()
    }
}
