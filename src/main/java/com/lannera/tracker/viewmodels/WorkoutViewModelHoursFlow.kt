/*
 * Adapts a flow of nullable Int totals into a Double flow by collecting the source through
 * WorkoutViewModelHoursCollector on each collection.
 */
package com.lannera.tracker.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutViewModelHoursFlow(
    private val source: Flow<Int?>
) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        source.collect(WorkoutViewModelHoursCollector(collector))
    }
}
