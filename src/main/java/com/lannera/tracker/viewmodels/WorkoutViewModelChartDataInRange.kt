package com.lannera.tracker.viewmodels

import com.lannera.tracker.ui.screens.TimeRange
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend  fun WorkoutViewModel.emitChartDataInRange(collector: FlowCollector<Any?>, range: TimeRange){
    val (start, end) = getDateRange(range)
    val workouts =
        repository.getCompletedWorkoutsInRangeFlow(start, end)

    // The same start and end feed both the query and ChartDataFlow, keeping them aligned.
    return collector.emitAll(ChartDataFlow(workouts, start, end))
}
