/*
 * Forwards the repository's workout-plan flow for a date to the collector until it ends.
 */
package com.lannera.tracker.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun WorkoutViewModel.emitWorkoutPlanByDate(
    collector: FlowCollector<Any?>,
    date: String
) {
    val flow = repository.getWorkoutPlanByDateFlow(date)
    collector.emitAll(flow)
}
