/*
 * Turns GamificationManager's profile flow into separate StateFlows for the UI. It also routes the
 * manager's events into a one-shot workout result, an XP fly-up value and two first-in-first-out
 * queues for level-up and achievement overlays. A loop in viewModelScope applies a poison tick at
 * a fixed interval whenever the profile says poison is active. Actions launch manager calls in
 * viewModelScope. Dismiss methods clear a one-shot value or drop the head of a queue, which
 * exposes the next queued item.
 */
package com.lannera.tracker.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import com.lannera.tracker.gamification.AchievementCatalog
import com.lannera.tracker.gamification.GamificationEvent
import com.lannera.tracker.gamification.GamificationManager
import com.lannera.tracker.gamification.LevelInfo
import com.lannera.tracker.gamification.WorkoutResult
import com.lannera.tracker.gamification.XpEngine
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Bridges GamificationManager to the UI.
 */
class GamificationViewModel(application: Application) : AndroidViewModel(application) {

    val manager = GamificationManager(application)

    // ── Core state (exposed as StateFlows) ───────────────────────────────────

    val levelInfo: StateFlow<LevelInfo> = manager.profile
        .map { it.levelInfo() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LevelInfo(1, 0, XpEngine.XP_BASE_REQUIREMENT, 0f))

    /**
     * Like the other derived flows, this stops collecting manager.profile five seconds after its
     * last collector leaves, and reports the initial value given here until the first emission
     * arrives.
     */
    val streakDays: StateFlow<Int> = manager.profile
        .map { it.currentStreakDays }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    val poisonActive: StateFlow<Boolean> = manager.profile
        .map { it.poisonActive }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val unlockedAchievements: StateFlow<Set<String>> = manager.profile
        .map { it.unlockedIds }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    // ── Post-workout result (one-shot, cleared by dismiss) ─────────────────

    private val _latestResult = MutableStateFlow<WorkoutResult?>(null)
    val latestResult: StateFlow<WorkoutResult?> = _latestResult.asStateFlow()

    // ── Overlay queues ────────────────────────────────────────────────────────

    private val _achievementQueue = MutableStateFlow<List<AchievementCatalog.Achievement>>(emptyList())
    /**
     * Only the head of the queue is exposed, so an achievement appended by the event collector
     * stays hidden until dismissAchievement drops the one before it.
     */
    val nextAchievement: StateFlow<AchievementCatalog.Achievement?> = _achievementQueue
        .map { it.firstOrNull() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _levelUpQueue = MutableStateFlow<List<Int>>(emptyList())
    /**
     * For example, LevelUp events for 5 and then 6 make this 5; one dismissLevelUp makes it 6, and
     * a second makes it null.
     */
    val nextLevelUp: StateFlow<Int?> = _levelUpQueue
        .map { it.firstOrNull() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // ── XP fly-up animation ───────────────────────────────────────────────────

    private val _xpFlyUp = MutableStateFlow<Int?>(null)
    val xpFlyUp: StateFlow<Int?> = _xpFlyUp.asStateFlow()

    init {
        // Collect manager events and route to appropriate state flows
        viewModelScope.launch {
            manager.events.collect { event ->
                when (event) {
                    is GamificationEvent.WorkoutComplete -> {
                        _latestResult.value = event.result
                        // The fly-up amount is cleared separately from the result, by
                        // dismissXpFlyUp, so the animation and the result screen can be dismissed
                        // at different times.
                        _xpFlyUp.value = event.result.xpAwarded
                    }
                    is GamificationEvent.LevelUp -> {
                        // update applies the append atomically, so a level-up arriving while the
                        // UI drops the head is not lost.
                        _levelUpQueue.update { it + event.newLevel }
                    }
                    is GamificationEvent.AchievementUnlocked -> {
                        _achievementQueue.update { it + event.achievement }
                    }
                    is GamificationEvent.PoisonApplied -> { }
                    is GamificationEvent.PoisonTick    -> { }
                    is GamificationEvent.PoisonCured   -> { }
                }
            }
        }

        // 10-second poison tick loop (runs in ViewModel scope)
        viewModelScope.launch {
            // The loop ends when viewModelScope is cancelled. The first tick comes one interval
            // after creation, and the check after each delay skips the tick if poison was cured
            // during the wait.
            while (isActive) {
                delay(XpEngine.POISON_DRAIN_INTERVAL_MS)
                // Reads the manager's profile, which stays current whether or not a screen
                // collects poisonActive.
                if (manager.profile.value.poisonActive) {
                    manager.applyPoisonTick()
                }
            }
        }
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    fun awardWorkoutXp(
        exercises: List<PlannedExerciseWithExercise>,
        actualDurationSec: Int
    ) {
        viewModelScope.launch {
            // The streak is read before onWorkoutCompleted runs, so the award uses the streak as
            // it stood before this workout.
            val award = XpEngine.calculateWorkoutXp(exercises, actualDurationSec, manager.profile.value.currentStreakDays)
            manager.onWorkoutCompleted(award, actualDurationSec)
        }
    }

    fun dismissWorkoutResult() { _latestResult.value = null }
    fun dismissXpFlyUp()       { _xpFlyUp.value = null }
    /**
     * drop(1) on an empty list returns an empty list, so an extra dismiss leaves the queue empty.
     */
    fun dismissLevelUp()       { _levelUpQueue.update { it.drop(1) } }
    fun dismissAchievement()   { _achievementQueue.update { it.drop(1) } }

    fun curePoison() {
        viewModelScope.launch { manager.curePoison() }
    }

    fun resetAllData() {
        // Unlike curePoison, this calls the manager directly on the caller's thread instead of
        // launching a coroutine.
        manager.resetAllData()
    }

    // ── Achievement summary ──────────────────────────────────────────────────

    data class AchievementUiItem(
        val achievement: AchievementCatalog.Achievement,
        val unlocked: Boolean
    )

    /**
     * Rebuilt each time the unlocked set changes. Items keep the order of AchievementCatalog.all,
     * and each is marked unlocked when its id is in the set.
     */
    val allAchievements: StateFlow<List<AchievementUiItem>> = unlockedAchievements
        .map { unlocked ->
            AchievementCatalog.all.map { ach ->
                AchievementUiItem(ach, unlocked.contains(ach.id))
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
