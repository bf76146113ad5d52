/*
 * Emits the planned exercises with details for a plan into the collector, or a single empty list
 * when no plan is given.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.WorkoutPlan
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun WorkoutViewModel.emitPlannedExercises(
    collector: FlowCollector<Any?>,
    plan: WorkoutPlan?
) {
    val flow = if (plan != null) {
        repository.getPlannedExercisesWithDetails(plan.id)
    } else {
        flowOf(emptyList())
    }
    collector.emitAll(flow)
}
