package com.lannera.tracker.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lannera.tracker.data.models.WorkoutPlan

// Labels and open state of the plan card menu and the planned exercise menu.

@Composable
internal fun planInfoCardMenuLabel(plan: WorkoutPlan) {
    Text(if (plan.isOnHold) "Resume Plan" else "Pause Plan")
}

@Composable
internal fun menuItemLabel7() {
    Text("Edit Plan")
}

@Composable
internal fun menuItemLabel8() {
    Text("Delete Plan")
}

@Composable
internal fun menuItemLabel11() {
    Text("Edit Exercise")
}

@Composable
internal fun menuItemLabel12() {
    Text("Delete Exercise")
}

internal fun planInfoMenuSetShown(showMenu: MutableState<Boolean>, shown: Boolean) {
    showMenu.value = shown
}

internal fun plannedMenuSetShown(showMenu: MutableState<Boolean>, shown: Boolean) {
    showMenu.value = shown
}
