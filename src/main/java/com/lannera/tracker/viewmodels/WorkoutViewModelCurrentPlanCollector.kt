/*
 * Picks a current plan from each emitted list of plans and emits it downstream; the result may be
 * null.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.WorkoutPlan
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutViewModelCurrentPlanCollector(
    private val collector: FlowCollector<WorkoutPlan?>
) : FlowCollector<List<WorkoutPlan>> {
    override suspend fun emit(value: List<WorkoutPlan>) {
        var plan = value.firstOrNull { it.date.isNotEmpty() }
        // With no dated plan, fall back to the first one not on hold; an empty list or all-held
        // plans give null.
        if (plan == null) {
            plan = value.firstOrNull { !it.isOnHold }
        }

        collector.emit(plan)
    }
}
