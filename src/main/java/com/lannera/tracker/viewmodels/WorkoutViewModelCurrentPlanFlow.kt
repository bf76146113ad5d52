/*
 * Wraps a flow of plan lists so each collection routes every list through
 * WorkoutViewModelCurrentPlanCollector, giving one plan or null per list.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.WorkoutPlan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutViewModelCurrentPlanFlow(
    private val source: Flow<List<WorkoutPlan>>
) : Flow<WorkoutPlan?> {
    override suspend fun collect(collector: FlowCollector<WorkoutPlan?>) {
        source.collect(WorkoutViewModelCurrentPlanCollector(collector))
    }
}
