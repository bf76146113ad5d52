/*
 * Forwards the repository's total-duration flow, for the time range's start and end dates, to the
 * supplied collector unchanged.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.ui.screens.TimeRange
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend  fun WorkoutViewModel.emitTotalDurationInRange(collector: FlowCollector<Any?>, range: TimeRange){
    val (start, end) = getDateRange(range)

    return collector.emitAll(repository.getTotalDurationInRange(start, end))
}
