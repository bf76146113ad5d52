/*
 * Converts each emitted count to hours for a downstream collector.
 */
package com.lannera.tracker.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutViewModelHoursCollector(
    private val collector: FlowCollector<Double>
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Null is treated as 0, so it gives 0.0; 5400 gives 1.5.
        collector.emit((value ?: 0) / 3600.0)
    }
}
