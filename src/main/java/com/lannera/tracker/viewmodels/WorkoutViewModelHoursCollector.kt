package com.lannera.tracker.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutViewModelHoursCollector<T>(
    private val collector: FlowCollector<Double>
) : FlowCollector<T>{
    override suspend fun emit(value: T) {
        // A null total counts as zero; for example, 5400 seconds gives 1.5 hours.
        val seconds =
            value as Int?

        collector.emit ((seconds ?: 0) / 3600.0)
    }
}
