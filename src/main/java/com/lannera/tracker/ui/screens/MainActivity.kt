/*
 * Hosts the whole UI: the XP bar and poison badge above the navigation host, with the game
 * overlays stacked over both. Both view models are scoped to the activity and handed to the nav
 * graph. Launch extras pick a screen to open over home, and a MARK_EXERCISE_COMPLETE action,
 * arriving at launch or through onNewIntent, logs an exercise for today. Overlays read the game
 * view model's flows and report dismissal through action objects remembered once.
 */
package com.lannera.tracker.ui.screens

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.lannera.tracker.notifications.NotificationHelper
import com.lannera.tracker.ui.gamification.AchievementToast
import com.lannera.tracker.ui.gamification.LevelUpOverlay
import com.lannera.tracker.ui.gamification.PoisonDebuffBadge
import com.lannera.tracker.ui.gamification.WorkoutCompleteCard
import com.lannera.tracker.ui.gamification.XpFlyUp
import com.lannera.tracker.ui.gamification.XpHudBar
import com.lannera.tracker.viewmodels.GamificationViewModel
import com.lannera.tracker.viewmodels.WorkoutViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's one activity: the XP HUD above the navigation host, and the game layer's overlays on
 * top. It holds the WorkoutViewModel and GamificationViewModel that every screen shares.
 */
class MainActivity : ComponentActivity() {

    private val workoutViewModel: WorkoutViewModel by viewModels()
    private val gamificationVm: GamificationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Notification taps open the plan or track screen over home; a recreated activity has
        // handled its intent already.
        val openRoute = when {
            // Checked first, so a recreated activity ignores both extras; if both extras are set,
            // the plan screen wins.
            savedInstanceState != null -> null
            intent.getBooleanExtra("OPEN_TODAY_PLAN", false) -> "plan"
            intent.getBooleanExtra("OPEN_TRACK_WORKOUT", false) -> "track"
            else -> null
        }
        // The same guard applies to mark-complete, or a rotation would log the exercise a second
        // time from the retained intent.
        if (savedInstanceState == null) markExerciseComplete(intent)
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    val navController = rememberNavController()
                    val levelInfo by gamificationVm.levelInfo.collectAsState()
                    val streakDays by gamificationVm.streakDays.collectAsState()
                    val poisonActive by gamificationVm.poisonActive.collectAsState()
                    val result by gamificationVm.latestResult.collectAsState()
                    val xpFlyUp by gamificationVm.xpFlyUp.collectAsState()
                    val levelUp by gamificationVm.nextLevelUp.collectAsState()
                    val achievement by gamificationVm.nextAchievement.collectAsState()
                    val graph = remember { FitnessTrackerNavGraph(navController, workoutViewModel, gamificationVm) }
                    // Box draws its children in order, so the overlays that follow the column sit
                    // on top of the HUD and the screens.
                    Box(Modifier.fillMaxSize()) {
                        Column(Modifier.fillMaxSize()) {
                            XpHudBar(levelInfo, streakDays, poisonActive)
                            PoisonDebuffBadge(poisonActive)
                            NavHost(navController, startDestination = "home", builder = graph)
                        }
                        WorkoutCompleteCard(result, remember { DismissWorkoutResultAction(gamificationVm) })
                        // A null amount means nothing to show: the overlay then gets 0 and visible
                        // false.
                        XpFlyUp(xpFlyUp ?: 0, xpFlyUp != null, remember { DismissXpFlyUpAction(gamificationVm) })
                        LevelUpOverlay(levelUp ?: 0, levelUp != null, remember { LevelUpDismissAction(gamificationVm) })
                        AchievementToast(achievement, remember { AchievementDismissAction(gamificationVm) })
                    }
                    // Runs once after the first composition, when NavHost has its graph, so the
                    // route is pushed over home and back returns to home.
                    LaunchedEffect(Unit) { openRoute?.let { navController.navigate(it) } }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Called when an existing instance is reused; getIntent() still holds the old intent, so
        // the new one is passed directly.
        markExerciseComplete(intent)
    }

    /** The notification's "Mark Complete" action: logs the named exercise for today. */
    private fun markExerciseComplete(intent: Intent) {
        // Any other action, including a plain launch, returns at once.
        if (intent.action != "MARK_EXERCISE_COMPLETE") return
        val name = intent.getStringExtra("EXERCISE_NAME")
        // Cancelled before the lookup, so the notification goes away even when no exercise
        // matches; without the id extra, id 0 is cancelled.
        NotificationHelper(this).cancelNotification(intent.getIntExtra("NOTIFICATION_ID", 0))
        lifecycleScope.launch {
            // first() takes the list's current value once instead of observing it; the match is by
            // exact name, so a renamed or deleted exercise, or a missing name extra, ends without
            // logging.
            val exercise = workoutViewModel.repository.getAllExercises().first().find { it.name == name }
                ?: return@launch
            // Switches the shared view model to today before logging, so the screens then show
            // today.
            workoutViewModel.goToToday()
            workoutViewModel.logCompletedWorkout(exerciseId = exercise.id)
        }
    }
}
