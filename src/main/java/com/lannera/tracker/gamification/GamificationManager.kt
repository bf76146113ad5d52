package com.lannera.tracker.gamification

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Single source of truth for all gamification state.
 *
 * Collect [profile] anywhere to display level, streak, etc.
 */
class GamificationManager(private val context: Context) {

    /**
     * SupervisorJob keeps a failed child, such as the poison timer, from cancelling the profile
     * collector launched in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var poisonJob: Job? = null

    private val _profile = MutableStateFlow(PlayerProfile())
    val profile: StateFlow<PlayerProfile> = _profile.asStateFlow()

    /**
     * tryEmit never suspends. The 16 extra slots absorb bursts while collectors catch up. Once
     * they are full, further events are dropped, and with no collector nothing is kept.
     */
    private val _events = MutableSharedFlow<GamificationEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<GamificationEvent> = _events.asSharedFlow()

    init {
        scope.launch {
            // Load saved profile on creation
            // Sets the stored state once before collecting. From then on the collector below is
            // the only thing that refreshes _profile after persist().
            _profile.value = storedProfile()
            // Keep _profile in sync
            context.dataStore.data.map { prefs -> buildProfile(prefs) }.collect { _profile.value = it }
        }
    }

    // ── Public API ─────────────────────────────────────────────────────────

    /**
     * Call this once a workout finishes.
     *
     * @param award         XP award for the finished workout
     * @param durationSeconds Total session duration
     * @return [WorkoutResult] with everything the UI needs to show a summary
     */
    suspend fun onWorkoutCompleted(
        award: XpAward,
        durationSeconds: Int
    ): WorkoutResult = withContext(Dispatchers.IO) {
        // Uses the device's default time zone, so streak and today-XP day boundaries follow local
        // midnight.
        val now = LocalDate.now()
        val todayStr = now.format(DateTimeFormatter.ISO_LOCAL_DATE)
        // The stored profile, read afresh so an earlier save or a load still under way is not
        // lost. Every field not overwritten below is carried over from it.
        val prev = storedProfile()

        // 1. Update streak
        val newStreak = computeNewStreak(prev, todayStr)
        val newLongest = maxOf(prev.longestStreakDays, newStreak)

        // 2. Today XP
        val newTodayXp = if (prev.todayXpDate == todayStr) prev.todayXp + award.totalXp
                         else award.totalXp

        // 3. Cumulative XP & level
        val xpBefore = prev.cumulativeXp
        val xpAfter = xpBefore + award.totalXp
        // Example: going from level 3 to level 5 gives levelUpsGained = 2 and two LevelUp events,
        // for levels 4 and 5.
        val levBefore = XpEngine.levelFromXp(xpBefore).level
        val levAfter  = XpEngine.levelFromXp(xpAfter).level
        val levelUpsGained = levAfter - levBefore

        // 4. Poison trigger — 2.5 % chance when the workout brings a level-up
        val poisonTriggered = levelUpsGained > 0 && !prev.poisonActive && Random.nextFloat() < XpEngine.POISON_CHANCE_PER_LEVEL_UP

        // 5. Total workouts
        val newTotalWorkouts = prev.totalWorkoutsCompleted + 1

        // 6. Build achievement context & evaluate
        val ctx = AchievementCatalog.AchievementContext(
            profile = prev,
            newXpAwarded = award.totalXp,
            workoutTier = XpEngine.workoutTier(award.totalXp),
            exerciseCount = award.breakdown.size,
            totalRepsThisWorkout = 0,
            totalWeightThisWorkout = 0.0,
            durationSeconds = durationSeconds,
            streakDays = newStreak,
            totalWorkouts = newTotalWorkouts,
            levelBefore = levBefore,
            levelAfter = levAfter,
            alreadyUnlocked = prev.unlockedIds
        )
        // Evaluation sees the pre-workout profile, with poison as it stood before this workout,
        // and the new streak and workout count passed separately.
        val newAchievements = AchievementCatalog.evaluate(ctx)

        // 7. Write updated profile
        val newProfile = prev.copy(
            cumulativeXp = xpAfter,
            currentStreakDays = newStreak,
            lastWorkoutDate = todayStr,
            longestStreakDays = newLongest,
            totalWorkoutsCompleted = newTotalWorkouts,
            todayXp = newTodayXp,
            todayXpDate = todayStr,
            poisonActive = poisonTriggered || prev.poisonActive,
            updatedAt = System.currentTimeMillis()
        ).let { p -> newAchievements.fold(p) { acc, a -> acc.withUnlockedId(a.id) } }

        // Persist comes before startPoison/curePoison, so curePoison(newProfile) writes on top of
        // this workout's values.
        persist(newProfile)

        // 8. Start poison if triggered
        if (poisonTriggered) startPoison()

        // 9. Auto-cure if user was already poisoned
        if (prev.poisonActive) curePoison(newProfile)

        // 10. Emit events
        val result = WorkoutResult(
            xpAwarded = award.totalXp,
            levelBefore = levBefore,
            levelAfter = levAfter,
            levelUps = levelUpsGained,
            streakDays = newStreak,
            workoutTier = XpEngine.workoutTier(award.totalXp),
            newAchievements = newAchievements,
            poisonTriggered = poisonTriggered,
            levelInfo = XpEngine.levelFromXp(xpAfter)
        )

        _events.tryEmit(GamificationEvent.WorkoutComplete(result))
        // One LevelUp event per level crossed, in ascending order.
        if (levelUpsGained > 0) repeat(levelUpsGained) { i ->
            _events.tryEmit(GamificationEvent.LevelUp(levBefore + i + 1))
        }
        newAchievements.forEach { _events.tryEmit(GamificationEvent.AchievementUnlocked(it)) }
        if (poisonTriggered) _events.tryEmit(GamificationEvent.PoisonApplied)

        result
    }

    /** Ends an active poison; also called when the poison timer expires. */
    suspend fun curePoison(latestProfile: PlayerProfile? = null) {
        poisonJob?.cancel()
        poisonJob = null
        // A caller can pass a profile that the DataStore collector has not yet copied into
        // _profile.
        val p = latestProfile ?: storedProfile()
        // When not poisoned, nothing is written and no PoisonCured event is sent.
        if (p.poisonActive) {
            val cured = p.copy(poisonActive = false)
            persist(cured)
            _events.tryEmit(GamificationEvent.PoisonCured)
        }
    }

    /** Deduct 1 % of xp-into-current-level per tick. */
    suspend fun applyPoisonTick() {
        val p = storedProfile()
        if (!p.poisonActive) return
        val xpInfo = p.levelInfo()
        // Example: 450 XP into the level loses 4 (4.5 truncated). Below 200 XP into the level the
        // loss is always 1.
        val loss = maxOf(1L, (xpInfo.xpIntoLevel * XpEngine.POISON_DRAIN_PERCENT).toLong())
        // Cumulative XP never goes below 0.
        val newXp = (p.cumulativeXp - loss).coerceAtLeast(0)
        val newProfile = p.copy(cumulativeXp = newXp)
        persist(newProfile)
        _events.tryEmit(GamificationEvent.PoisonTick(loss.toInt()))
    }

    // ── Internal helpers ────────────────────────────────────────────────────

    private fun computeNewStreak(profile: PlayerProfile, todayStr: String): Int {
        // A fresh profile has an empty date and starts a streak of 1.
        if (profile.lastWorkoutDate.isBlank()) return 1
        return try {
            val last = LocalDate.parse(profile.lastWorkoutDate)
            val today = LocalDate.parse(todayStr)
            when {
                // A second workout on the same day keeps the streak unchanged.
                last == today        -> profile.currentStreakDays // same day
                last.plusDays(1) == today -> profile.currentStreakDays + 1
                else                -> 1 // streak broken
            }
        } catch (_: Exception) { 1 }
    }

    private fun startPoison() {
        poisonJob?.cancel()
        // Replaces any pending timer, so only one auto-cure is ever scheduled.
        poisonJob = scope.launch {
            // Poison auto-cures after 60 seconds
            delay(XpEngine.POISON_DURATION_MS)
            // Cleared first, so curePoison does not cancel this timer before it persists the cure.
            poisonJob = null
            curePoison()
        }
    }

    // ── DataStore persistence ────────────────────────────────────────────────

    private object Keys {
        /**
         * These strings are the stored key names. Renaming one makes existing saved values
         * unreadable under the new key.
         */
        val CUMULATIVE_XP         = longPreferencesKey("cumulative_xp")
        val STREAK_DAYS           = intPreferencesKey("streak_days")
        val LONGEST_STREAK        = intPreferencesKey("longest_streak")
        val LAST_WORKOUT_DATE     = stringPreferencesKey("last_workout_date")
        val TOTAL_WORKOUTS        = intPreferencesKey("total_workouts")
        val TODAY_XP             = intPreferencesKey("today_xp")
        val TODAY_XP_DATE        = stringPreferencesKey("today_xp_date")
        val UNLOCKED_ACHIEVEMENTS = stringPreferencesKey("unlocked_achievements")
        val POISON_ACTIVE        = booleanPreferencesKey("poison_active")
    }

    /**
     * Missing keys fall back to the same values as a new PlayerProfile().
     */
    private fun buildProfile(prefs: Preferences): PlayerProfile = PlayerProfile(
        cumulativeXp           = prefs[Keys.CUMULATIVE_XP] ?: 0L,
        currentStreakDays      = prefs[Keys.STREAK_DAYS] ?: 0,
        longestStreakDays      = prefs[Keys.LONGEST_STREAK] ?: 0,
        lastWorkoutDate        = prefs[Keys.LAST_WORKOUT_DATE] ?: "",
        totalWorkoutsCompleted = prefs[Keys.TOTAL_WORKOUTS] ?: 0,
        todayXp               = prefs[Keys.TODAY_XP] ?: 0,
        todayXpDate           = prefs[Keys.TODAY_XP_DATE] ?: "",
        unlockedAchievementIds = prefs[Keys.UNLOCKED_ACHIEVEMENTS] ?: "",
        poisonActive          = prefs[Keys.POISON_ACTIVE] ?: false
    )

    /** The profile as DataStore holds it now, which may be ahead of [_profile]. */
    private suspend fun storedProfile(): PlayerProfile = buildProfile(context.dataStore.data.first())

    private suspend fun persist(profile: PlayerProfile) {
        // All fields are written in one DataStore edit, so readers see either the whole old
        // profile or the whole new one.
        context.dataStore.edit { prefs ->
            prefs[Keys.CUMULATIVE_XP]         = profile.cumulativeXp
            prefs[Keys.STREAK_DAYS]           = profile.currentStreakDays
            prefs[Keys.LONGEST_STREAK]        = profile.longestStreakDays
            prefs[Keys.LAST_WORKOUT_DATE]     = profile.lastWorkoutDate
            prefs[Keys.TOTAL_WORKOUTS]        = profile.totalWorkoutsCompleted
            prefs[Keys.TODAY_XP]             = profile.todayXp
            prefs[Keys.TODAY_XP_DATE]        = profile.todayXpDate
            prefs[Keys.UNLOCKED_ACHIEVEMENTS] = profile.unlockedAchievementIds
            prefs[Keys.POISON_ACTIVE]        = profile.poisonActive
        }
    }

    /** Resets all gamification data. */
    fun resetAllData() {
        scope.launch {
            val reset = PlayerProfile()
            // Clears the in-memory value immediately. The collector then rebuilds defaults from
            // the emptied preferences.
            _profile.value = reset
            context.dataStore.edit { it.clear() }
        }
    }
}
