package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.WorkoutPlan
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutViewModelCurrentPlanCollector<T>(
    private val collector: FlowCollector<WorkoutPlan?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val plans = value as List<WorkoutPlan>
        // A plan with a non-empty date wins; otherwise the first plan not on hold; null if neither
        // exists.
        var plan = plans.firstOrNull { it.date.isNotEmpty() }
        if (plan == null) {
            plan = plans.firstOrNull { !it.isOnHold }
        }

        collector.emit(plan)
    }
}
