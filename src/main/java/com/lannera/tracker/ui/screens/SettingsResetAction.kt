/*
 * Calls NesAudio.poison first, then clears workout data and gamification data through their view
 * models.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.GamificationViewModel
import com.lannera.tracker.viewmodels.WorkoutViewModel

/**
 * Resets app data, then dismisses the reset confirmation dialog.
 */
internal class SettingsResetAction(
    private val workoutViewModel: WorkoutViewModel,
    private val gamificationViewModel: GamificationViewModel,
    private val showResetDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        NesAudio.poison()
        workoutViewModel.resetAllData()
        gamificationViewModel.resetAllData()
        // The dialog flag is cleared last, only after both resets have returned.
        showResetDialog.value = false
    }
}
