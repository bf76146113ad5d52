/*
 * Turns each emitted list of completed workouts into per-day hour totals across an inclusive date
 * range, then emits the sorted pairs downstream.
 */
package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.CompletedWorkout
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.FlowCollector

class ChartDataCollector(
    private val downstream: FlowCollector<List<Pair<String, Float>>>,
    private val startStr: String,
    private val endStr: String
) : FlowCollector<List<CompletedWorkout>> {
    override suspend fun emit(value: List<CompletedWorkout>) {
        val formatter = DateTimeFormatter.ISO_LOCAL_DATE
        val start = LocalDate.parse(startStr)
        val end = LocalDate.parse(endStr)
        
        // One entry per day in the range, starting at zero hours
        val dailyData = mutableMapOf<String, Float>()
        var current = start
        // Inclusive of end; if start is after end, only workout dates become keys.
        while (!current.isAfter(end)) {
            dailyData[current.format(formatter)] = 0f
            current = current.plusDays(1)
        }
        
        // Durations are in seconds; sum them per day as hours
        value.forEach { workout ->
            val dateKey = workout.date
            // A null duration counts as zero; 5400 seconds adds 1.5.
            val hours = (workout.actualDuration ?: 0) / 3600f
            // Dates outside the range still get their own entries.
            dailyData[dateKey] = (dailyData[dateKey] ?: 0f) + hours
        }
        
        // ISO keys sort as text in calendar order.
        downstream.emit(dailyData.toList().sortedBy { it.first })
    }
}
