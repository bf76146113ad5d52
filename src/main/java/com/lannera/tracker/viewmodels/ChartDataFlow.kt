/*
 * Builds a cold flow that, when collected, collects the source and routes each workout list
 * through ChartDataCollector into the caller's collector.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.CompletedWorkout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun ChartDataFlow(
    source: Flow<List<CompletedWorkout>>,
    startStr: String,
    endStr: String
): Flow<List<Pair<String, Float>>> {
    return object : Flow<List<Pair<String, Float>>> {
        override suspend fun collect(collector: FlowCollector<List<Pair<String, Float>>>) {
            // Each collect call subscribes to source afresh.
            source.collect(ChartDataCollector(collector, startStr, endStr))
        }
    }
}
