/*
 * Registers eight string routes on a NavGraphBuilder and maps each one to a single screen
 * composable. Because the class implements the graph-builder function type, an instance can be
 * passed wherever a graph-building lambda is expected. Only the home screen receives the
 * navigation controller. The other screens get a view model or nothing at all.
 */
package com.lannera.tracker.ui.screens

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.lannera.tracker.viewmodels.GamificationViewModel
import com.lannera.tracker.viewmodels.WorkoutViewModel

/**
 * Builds the app's NavHost graph: one composable destination per route.
 */
internal class FitnessTrackerNavGraph(
	private val navController: NavHostController,
	private val workoutViewModel: WorkoutViewModel,
	private val gamificationVm: GamificationViewModel,
) : (NavGraphBuilder) -> Unit {
	/**
	 * Each route string is the key a navigate call must use to reach its screen.
	 */
	override fun invoke(navGraph: NavGraphBuilder) {
		navGraph.composable("home") {
			HomeScreen(navController, workoutViewModel)
		}
		navGraph.composable("plan") {
			PlanScreen(workoutViewModel)
		}
		navGraph.composable("track") {
			TrackWorkoutScreen(workoutViewModel)
		}
		navGraph.composable("progress") {
			ProgressScreen(workoutViewModel)
		}
		navGraph.composable("exercises") {
			ExercisesScreen(workoutViewModel)
		}
		navGraph.composable("achievements") {
			AchievementsScreen(gamificationVm)
		}
		navGraph.composable("about") {
			AboutScreen()
		}
		navGraph.composable("settings") {
			SettingsScreen()
		}
	}
}
