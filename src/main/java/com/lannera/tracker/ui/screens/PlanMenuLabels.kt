/*
 * Composables that emit only menu item text; the plan label switches between Resume and Pause on
 * the plan's isOnHold flag, and the other four labels are fixed.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lannera.tracker.data.models.WorkoutPlan

// Labels of the plan card menu and the planned exercise menu.

@Composable
internal fun planInfoCardMenuLabel(plan: WorkoutPlan) {
    Text(if (plan.isOnHold) "Resume Plan" else "Pause Plan")
}

@Composable
internal fun editPlanMenuLabel() {
    Text("Edit Plan")
}

@Composable
internal fun deletePlanMenuLabel() {
    Text("Delete Plan")
}

@Composable
internal fun editExerciseMenuLabel() {
    Text("Edit Exercise")
}

@Composable
internal fun deleteExerciseMenuLabel() {
    Text("Delete Exercise")
}
