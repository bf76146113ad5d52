/*
 * Seeds GamificationManager's DataStore preferences directly, starts a manager on them and checks
 * both the result that onWorkoutCompleted returns and the profile flow that updates afterwards.
 * Every manager is built through managerWith, which writes six keys and then blocks until the
 * profile shows the seeded XP, poison and streak, so no test acts on a profile that is still
 * loading. Profile changes after a workout can land after finish has returned, so later checks go
 * through settled, which waits for a predicate to hold. The last test drives GamificationViewModel
 * on Robolectric's main looper instead and advances its clock to fire the poison tick.
 */
package com.lannera.tracker

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.TrackingType
import com.lannera.tracker.gamification.GamificationManager
import com.lannera.tracker.gamification.PlayerProfile
import com.lannera.tracker.gamification.XpAward
import com.lannera.tracker.gamification.XpEngine
import com.lannera.tracker.gamification.dataStore
import com.lannera.tracker.viewmodels.GamificationViewModel
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Streaks, today's XP, unlocks and poison, as GamificationManager keeps them in DataStore and its view model applies them. */
@RunWith(AndroidJUnit4::class)
class GamificationManagerTest {
    /**
     * Supplies fresh.context, whose dataStore all managers in one test share, so a second manager
     * on the same context reads back what the first one stored.
     */
    @get:Rule
    val fresh = FreshAppRule()

    /**
     * The dates in the streak and today's-XP cases are given as offsets from this one value, so
     * only how many days they lie before it matters.
     */
    private val today = LocalDate.now()

    /** A manager started on a stored profile, once it has read it. */
    private fun managerWith(lastWorkout: LocalDate? = null, streak: Int = 0, xp: Long = 0, todayXp: Int = 0, poisoned: Boolean = false) =
        runBlocking {
            fresh.context.dataStore.edit {
                it[longPreferencesKey("cumulative_xp")] = xp
                it[intPreferencesKey("streak_days")] = streak
                it[stringPreferencesKey("last_workout_date")] = lastWorkout?.toString() ?: ""
                it[intPreferencesKey("today_xp")] = todayXp
                // Set to the same day as last_workout_date, so a seeded todayXp counts as earned
                // on the last workout day. Seeding yesterday therefore also makes that XP belong
                // to a past day.
                it[stringPreferencesKey("today_xp_date")] = lastWorkout?.toString() ?: ""
                it[booleanPreferencesKey("poison_active")] = poisoned
            }
            GamificationManager(fresh.context).also { manager ->
                withTimeout(5_000) { manager.profile.first { it.cumulativeXp == xp && it.poisonActive == poisoned && it.currentStreakDays == streak } }
                // Runs only after the seed is visible and before the manager is returned, so the
                // test's first call meets a manager on the seeded profile.
                letProfileCollectorStart()
            }
        }

    /**
     * Blocks on onWorkoutCompleted with an XpAward carrying xp, an empty list and 1.0 for both of
     * its other values, plus 60, and returns the manager's result object. Profile updates that
     * follow may land later, which is why tests use settled.
     */
    private fun GamificationManager.finish(xp: Int) =
        runBlocking { onWorkoutCompleted(XpAward(xp, emptyList(), 1.0, 1.0), 60) }

    /**
     * Returns the first profile emission that passes check. If none does within five seconds,
     * withTimeout fails the test.
     */
    private fun GamificationManager.settled(check: (PlayerProfile) -> Boolean) =
        runBlocking { withTimeout(5_000) { profile.first(check) } }

    @Test
    fun streakKeepsOnSameDayGrowsNextDayAndResetsAfterAGap() {
        // From a seeded 4-day streak: a workout already logged today keeps it at 4, one yesterday
        // extends it to 5, one two days back restarts it at 1, and no earlier workout starts it at
        // 1.
        assertEquals(4, managerWith(today, streak = 4).finish(10).streakDays)
        assertEquals(5, managerWith(today.minusDays(1), streak = 4).finish(10).streakDays)
        assertEquals(1, managerWith(today.minusDays(2), streak = 4).finish(10).streakDays)
        assertEquals(1, managerWith(null).finish(10).streakDays)
    }

    @Test
    fun todaysXpAddsUpWithinADayAndStartsOverOnANewOne() {
        // Same day: the 30 XP already earned plus 20 gives 50. The wait is for todayXp to move off
        // 30, because the profile reaches its new value after finish returns.
        val sameDay = managerWith(today, streak = 1, xp = 30, todayXp = 30)
        sameDay.finish(20)
        assertEquals(50, sameDay.settled { it.todayXp != 30 }.todayXp)
        // Seeded yesterday, the earlier 30 belongs to a past day, so only the new 20 is counted.
        val nextDay = managerWith(today.minusDays(1), streak = 1, xp = 30, todayXp = 30)
        nextDay.finish(20)
        assertEquals(20, nextDay.settled { it.todayXp != 30 }.todayXp)
    }

    @Test
    fun achievementsUnlockOnceAndTheProfileIsReadBackByANewManager() {
        val manager = managerWith()
        // Going from 0 to 150 XP moves level 1 to level 2, a single level-up, and a first workout
        // unlocks first_blood.
        val first = manager.finish(150)
        assertEquals(listOf(1, 2, 1), listOf(first.levelBefore, first.levelAfter, first.levelUps))
        assertTrue(first.newAchievements.any { it.id == "first_blood" })
        // Waits until the first workout is counted, so the second finish starts from a profile
        // that already holds the first unlock.
        manager.settled { it.totalWorkoutsCompleted == 1 }
        // The second workout must not report first_blood again.
        assertTrue(manager.finish(10).newAchievements.none { it.id == "first_blood" })
        manager.settled { it.totalWorkoutsCompleted == 2 }

        // A new manager on the same context must reload everything from DataStore: 150 + 10 = 160
        // XP, the unlock and today's date.
        val reread = GamificationManager(fresh.context).settled { it.totalWorkoutsCompleted == 2 }
        assertEquals(160L, reread.cumulativeXp)
        assertTrue("first_blood" in reread.unlockedIds)
        assertEquals(today.toString(), reread.lastWorkoutDate)
    }

    @Test
    fun poisonDrainsOnePercentOfTheLevelsXpAndIsCuredByTheNextWorkout() {
        // 943 XP is 228 into level 6, so a tick drains 2
        val manager = managerWith(today, streak = 1, xp = 943, poisoned = true)
        // Calls the tick directly, without waiting on any timer.
        runBlocking { manager.applyPoisonTick() }
        assertEquals(941L, manager.settled { it.cumulativeXp != 943L }.cumulativeXp)

        // While poisoned, a 1 XP workout unlocks comeback_kid and clears poison, so XP goes from
        // 941 to 942.
        val result = manager.finish(1)
        assertTrue(result.newAchievements.any { it.id == "comeback_kid" })
        assertFalse(manager.settled { !it.poisonActive }.poisonActive)
        // With poison cleared, a further tick must change nothing. The value is therefore read at
        // once rather than waited for.
        runBlocking { manager.applyPoisonTick() }
        assertEquals(942L, manager.profile.value.cumulativeXp)

        // curePoison clears the flag without any workout.
        val cured = managerWith(today, xp = 2000, poisoned = true)
        runBlocking { cured.curePoison() }
        assertFalse(cured.settled { !it.poisonActive }.poisonActive)

        // The timer that a poisoning workout starts cures it a minute later
        val timed = managerWith(today, xp = 2000, poisoned = true)
        // startPoison is private, so reflection reaches it. The 70-second limit leaves room past
        // the one-minute cure, because this waits on real time rather than a shadowed looper.
        GamificationManager::class.java.getDeclaredMethod("startPoison").apply { isAccessible = true }.invoke(timed)
        assertFalse(runBlocking { withTimeout(70_000) { timed.profile.first { !it.poisonActive } } }.poisonActive)
    }

    @Test
    fun viewModelDrainsPoisonAndCountsTheStreakWithNoScreenWatching() {
        // The returned manager is not kept. The view model reads the same DataStore through its
        // own manager.
        managerWith(today.minusDays(1), streak = 5, xp = 943, poisoned = true)
        val viewModel = GamificationViewModel(fresh.context as Application)
        // Waiting for the seed first makes sure the ten seconds below are advanced against the
        // seeded profile.
        viewModel.settledOnMain { it.poisonActive && it.currentStreakDays == 5 }
        // Ten seconds of main-looper time fire one poison tick, draining 943 by 2 to 941, with no
        // screen collecting the profile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(941L, viewModel.settledOnMain { it.cumulativeXp != 943L }.cumulativeXp)

        // Three identical push-up entries of 3 sets × 10 reps.
        val pushUps = List(3) {
            PlannedExerciseWithExercise(
                PlannedExercise(workoutPlanId = 1, exerciseId = 1, scheduledTime = "08:00", targetReps = 10, targetSets = 3),
                Exercise(id = 1, name = "Push-ups", type = ExerciseType.STRENGTH, trackingType = TrackingType.REPS)
            )
        }
        viewModel.awardWorkoutXp(pushUps, 0)
        // XpEngine computes the expected award with a streak of 5, so awardWorkoutXp must use the
        // streak before this workout counts, not the 6 it grows to.
        val award = XpEngine.calculateWorkoutXp(pushUps, 0, streakDays = 5).totalXp
        assertEquals(941L + award, viewModel.settledOnMain { it.totalWorkoutsCompleted == 1 }.cumulativeXp)
    }

    /** Runs the main looper, where the view model's coroutines resume, until the profile passes the check. */
    private fun GamificationViewModel.settledOnMain(check: (PlayerProfile) -> Boolean): PlayerProfile {
        // Runs up to 500 rounds 10 ms apart, about five seconds. Each round drains queued
        // main-looper work and then checks the current value, and the non-local return exits with
        // the first profile that passes.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.profile.value.takeIf(check)?.let { return it }
            Thread.sleep(10)
        }
        // Fails with the last profile seen, which shows how far it got.
        error("The profile never passed the check: ${manager.profile.value}")
    }
}
