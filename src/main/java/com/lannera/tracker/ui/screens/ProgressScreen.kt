package com.lannera.tracker.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannera.tracker.viewmodels.WorkoutViewModel
import com.lannera.tracker.viewmodels.emitChartDataInRange
import kotlinx.coroutines.flow.flow

/** Ranges of the progress screen; each ends today. */
enum class TimeRange(val label: String) {
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    ALL_TIME("All Time")
}

/** Workouts, hours and adherence in the chosen range, and a bar a day of the hours logged. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProgressScreen(workoutViewModel: WorkoutViewModel) {
    val range by workoutViewModel.progressRange.collectAsState()
    val workouts by workoutViewModel.progressWorkouts.collectAsState()
    val hours by workoutViewModel.totalHoursLogged.collectAsState()
    val adherence by workoutViewModel.adherenceRate.collectAsState()
    // One entry a day, marked 1 where a plan not on hold falls
    val planDays by workoutViewModel.chartData.collectAsState()
    val dailyHours by remember(range) {
        flow<Any?> { workoutViewModel.emitChartDataInRange(this, range) }
    }.collectAsState(initial = emptyList<Pair<String, Float>>())
    @Suppress("UNCHECKED_CAST")
    val hoursByDay = dailyHours as List<Pair<String, Float>>
    val exercises by workoutViewModel.allExercises.collectAsState()

    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                TimeRange.values().forEach {
                    FilterChip(selected = it == range, onClick = { workoutViewModel.setProgressRange(it) }, label = { Text(it.label) })
                }
            }
        }
        item { Text("Workouts: ${workouts.size}", style = MaterialTheme.typography.titleMedium) }
        item { Text("Hours: ${"%.1f".format(hours)}", style = MaterialTheme.typography.titleMedium) }
        item { Text("Adherence: $adherence%", style = MaterialTheme.typography.titleMedium) }
        item {
            val maxHours = hoursByDay.maxOfOrNull { it.second }?.coerceAtLeast(1f) ?: 1f
            LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Bottom) {
                itemsIndexed(planDays) { index, (label, planned) ->
                    val dayHours = hoursByDay.getOrNull(index)?.second ?: 0f
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        if (dayHours > 0f) Text("%.1f".format(dayHours), fontSize = 10.sp)
                        Box(Modifier.width(20.dp).height((dayHours / maxHours * 100).dp).background(NES_BLUE))
                        Text(label, fontSize = 10.sp, color = if (planned > 0f) Color(0xFF2E7D32) else Color.Gray)
                    }
                }
            }
        }
        items(workouts, key = { it.id }) { workout ->
            val name = exercises.find { it.id == workout.exerciseId }?.name ?: ""
            Text("${workout.date}  $name  ${(workout.actualDuration ?: 0) / 60} min")
        }
    }
}
