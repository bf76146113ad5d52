/*
 * Home dashboard: a date bar that moves the view model's current date one day at a time, a card
 * summing up that date's plan, its planned exercises and the logged count, and buttons that
 * navigate to each other screen by route name. Everything shown comes from four view model flows;
 * the screen only changes the date and navigates.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.viewmodels.WorkoutViewModel
import java.time.LocalDate

/** The viewed date with its plan summary, and the way to every other screen. */
@Composable
fun HomeScreen(navController: NavHostController, workoutViewModel: WorkoutViewModel) {
    val currentDate by workoutViewModel.currentDate.collectAsState()
    val plan by workoutViewModel.todayWorkoutPlan.collectAsState()
    val plannedExercises by workoutViewModel.plannedExercises.collectAsState()
    val completed by workoutViewModel.todayCompletedWorkouts.collectAsState()
    // The date string is parsed as ISO, shifted and written back, so month and year ends roll
    // over: the last day of a month plus one day gives the first of the next. A currentDate not in
    // ISO form makes LocalDate.parse throw.
    val shiftDate = { days: Long ->
        NesAudio.tap()
        workoutViewModel.setCurrentDate(LocalDate.parse(currentDate).plusDays(days).toString())
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { shiftDate(-1) }) { Text("◀ Prev") }
            // weight(1f) gives the date all the space between the two buttons, which pushes Next
            // to the right edge.
            Text(currentDate, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            TextButton(onClick = { shiftDate(1) }) { Text("Next ▶") }
        }
        OutlinedButton(onClick = { NesAudio.tap(); workoutViewModel.goToToday() }) { Text("Today") }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Copied to a local so the null check smart-casts; plan is a delegated property
                // and can't be smart-cast itself.
                val current = plan
                if (current == null) {
                    Text("No workout planned")
                } else {
                    // A name that is empty or only whitespace falls back to a generic title.
                    Text(current.name.ifBlank { "Workout plan" }, style = MaterialTheme.typography.titleMedium)
                    if (current.isOnHold) Text("On hold")
                    plannedExercises.forEach { Text("${it.plannedExercise.scheduledTime}  ${it.exercise.name}") }
                }
                // Shown whether or not a plan exists, so workouts logged without a plan still
                // appear in the count.
                Text("${completed.size} logged")
            }
        }
        // Each route must match a destination the nav graph registers; navigate throws on an
        // unknown route.
        listOf(
            "plan" to "Plan Workout", "track" to "Track Workout", "progress" to "Progress",
            "exercises" to "Exercises", "achievements" to "Achievements", "about" to "About",
            "settings" to "Settings"
        ).forEach { (route, label) ->
            Button(onClick = { NesAudio.tap(); navController.navigate(route) }, Modifier.fillMaxWidth()) { Text(label) }
        }
    }
}
