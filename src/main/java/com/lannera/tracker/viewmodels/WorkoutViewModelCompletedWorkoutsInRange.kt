/*
 * Forwards every value of the repository's completed-workouts flow, for the time range's start and
 * end dates, to the supplied collector.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.ui.screens.TimeRange
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend  fun WorkoutViewModel.emitCompletedWorkoutsInRange(collector: FlowCollector<Any?>, range: TimeRange){
    val (start, end) = getDateRange(range)

    return collector.emitAll(repository.getCompletedWorkoutsInRangeFlow(start, end))
}
