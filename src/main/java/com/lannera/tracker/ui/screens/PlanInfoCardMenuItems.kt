/*
 * Builds three dropdown entries for a plan card: a hold toggle, edit and delete. Each entry plays
 * a tap sound, runs its callback and then closes the menu by setting the shared showMenu state to
 * false.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.gamification.NesAudio

@Composable
fun ColumnScope.PlanInfoCardMenuItems(
    onHoldToggle: () -> Unit,
    showMenu: MutableState<Boolean>,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    plan: WorkoutPlan,
) {
    DropdownMenuItem(
        text = { planInfoCardMenuLabel(plan) },
        onClick = remember(onHoldToggle, showMenu) { {
            NesAudio.tap()
            onHoldToggle()
            showMenu.value = false
        } },
    )
    DropdownMenuItem(
        text = { editPlanMenuLabel() },
        onClick = remember(onEdit, showMenu) { {
            NesAudio.tap()
            onEdit()
            showMenu.value = false
        } },
    )
    DropdownMenuItem(
        text = { deletePlanMenuLabel() },
        onClick = remember(onDelete, showMenu) { {
            NesAudio.tap()
            onDelete()
            showMenu.value = false
        } },
    )
}
