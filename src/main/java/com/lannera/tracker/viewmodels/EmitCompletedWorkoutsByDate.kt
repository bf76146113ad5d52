/*
 * Forwards every value of the repository's completed-workout flow for a date to the collector
 * until that flow ends.
 */
package com.lannera.tracker.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun WorkoutViewModel.emitCompletedWorkoutsByDate(
    collector: FlowCollector<Any?>,
    date: String
) {
    val flow = repository.getCompletedWorkoutsByDate(date)
    collector.emitAll(flow)
}
