/*
 * Supplies edit and delete entries for a planned exercise's dropdown menu. Each entry plays a tap
 * sound, runs its callback and then hides the menu through the shared showMenu state.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lannera.tracker.gamification.NesAudio

@Composable
fun ColumnScope.PlannedExerciseMenuItems(
    onEdit: () -> Unit,
    showMenu: MutableState<Boolean>,
    onDelete: () -> Unit,
) {
    DropdownMenuItem(
        text = { editExerciseMenuLabel() },
        onClick = remember(onEdit, showMenu) { {
            NesAudio.tap()
            onEdit()
            showMenu.value = false
        } },
    )
    DropdownMenuItem(
        text = { deleteExerciseMenuLabel() },
        onClick = remember(onDelete, showMenu) { {
            // onDelete runs before showMenu is cleared, so the menu is still marked open while the
            // callback runs.
            NesAudio.tap()
            onDelete()
            showMenu.value = false
        } },
    )
}
