/*
 * Emits one adherence rate value per rate for the chosen time range, as Float, or a single 0f when
 * the range holds no workouts.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.ui.screens.TimeRange
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

suspend  fun WorkoutViewModel.emitAdherenceRateInRange(collector: FlowCollector<Any?>, range: TimeRange){
    val (start, end) = getDateRange(range)

    return collector.emitAll(flow {
        // The count is read once when the inner flow is collected, and a zero ends the flow before
        // collectAdherenceRate runs.
        if (repository.getTotalWorkoutsInRange(start, end) == 0) {
            emit(0f)  // No workouts in this range
            return@flow
        }

        collectAdherenceRate(start, end) { rate -> emit(rate.toFloat()) }
    })
}
