package com.lannera.tracker

import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.TrackingType
import com.lannera.tracker.gamification.AchievementCatalog
import com.lannera.tracker.gamification.PlayerProfile
import com.lannera.tracker.gamification.WorkoutTier
import com.lannera.tracker.gamification.XpEngine
import org.junit.Assert.assertEquals
import org.junit.Test

/** XpEngine's curve, formula and tiers, and the achievement catalog's rules. */
class GameRulesTest {
    private fun planned(reps: Int? = null, sets: Int = 1, weight: Double? = null, seconds: Int? = null) =
        PlannedExerciseWithExercise(
            PlannedExercise(workoutPlanId = 1, exerciseId = 1, scheduledTime = "08:00",
                targetReps = reps, targetSets = sets, targetWeight = weight, targetDuration = seconds),
            Exercise(id = 1, name = "Push-ups", type = ExerciseType.STRENGTH, trackingType = TrackingType.REPS)
        )

    @Test
    fun levelCurveGrowsEighteenPercentALevel() {
        assertEquals(100, XpEngine.xpRequiredForLevel(1))
        assertEquals(100, XpEngine.xpRequiredForLevel(0))
        assertEquals(444, XpEngine.xpRequiredForLevel(10))
        val info = XpEngine.levelFromXp(250)
        assertEquals(listOf(3, 32, 139), listOf(info.level, info.xpIntoLevel, info.xpRequiredForNextLevel))
        assertEquals(1, XpEngine.levelFromXp(99).level)
        assertEquals(2, XpEngine.levelFromXp(100).level)
    }

    @Test
    fun xpFormulaScalesWithRepsWeightAndDurationAndCapsItsMultipliers() {
        assertEquals(0, XpEngine.calculateWorkoutXp(emptyList(), 600).totalXp)
        // 10 base + sqrt(30) * 0.8 * 3 reps bonus
        assertEquals(23, XpEngine.calculateWorkoutXp(listOf(planned(reps = 10, sets = 3)), 0).totalXp)
        // Session time is shared out when no duration is planned: 1200 s * 0.04
        assertEquals(58, XpEngine.calculateWorkoutXp(listOf(planned()), 1200).totalXp)
        // Planned duration counts up to an hour: 144 + 10
        assertEquals(154, XpEngine.calculateWorkoutXp(listOf(planned(seconds = 7200)), 0).totalXp)
        // 135 lb for 3 sets: ln(136) * 1.5 * 3 = 22
        assertEquals(32, XpEngine.calculateWorkoutXp(listOf(planned(weight = 135.0, sets = 3)), 0).totalXp)

        val three = XpEngine.calculateWorkoutXp(List(3) { planned() }, 0, streakDays = 5)
        assertEquals(1.4, three.countMultiplier, 1e-9)
        assertEquals(1.2, three.streakMultiplier, 1e-9)
        assertEquals(50, three.totalXp)
        val capped = XpEngine.calculateWorkoutXp(List(20) { planned() }, 0, streakDays = 30)
        assertEquals(3.5, capped.countMultiplier, 1e-9)
        assertEquals(2.0, capped.streakMultiplier, 1e-9)
        assertEquals(2, XpEngine.calculateWorkoutXp(List(5) { planned() }, 0, completedCount = 2).breakdown.size)
    }

    @Test
    fun tiersHaveExclusiveUpperBounds() {
        val tiers = listOf(24, 25, 74, 75, 149, 150, 299, 300, 499, 500).map { XpEngine.workoutTier(it) }
        assertEquals(
            listOf(WorkoutTier.SLIME, WorkoutTier.GOBLIN, WorkoutTier.GOBLIN, WorkoutTier.SKELETON, WorkoutTier.SKELETON,
                WorkoutTier.ORC, WorkoutTier.ORC, WorkoutTier.TROLL, WorkoutTier.TROLL, WorkoutTier.BOSS),
            tiers
        )
    }

    @Test
    fun achievementsFireOnceAndLevelOnesOnlyWhenCrossed() {
        fun context(levelBefore: Int, levelAfter: Int, unlocked: Set<String>, workouts: Int = 1) =
            AchievementCatalog.AchievementContext(PlayerProfile(), 20, WorkoutTier.SLIME, 1, 0, 0.0, 60, 1,
                workouts, levelBefore, levelAfter, unlocked)
        assertEquals(listOf("first_blood"), AchievementCatalog.evaluate(context(1, 1, emptySet())).map { it.id })
        assertEquals(emptyList<String>(), AchievementCatalog.evaluate(context(1, 1, setOf("first_blood"))).map { it.id })
        assertEquals(listOf("level_5", "level_10"), AchievementCatalog.evaluate(context(4, 11, emptySet(), workouts = 2)).map { it.id })
        assertEquals(emptyList<String>(), AchievementCatalog.evaluate(context(11, 12, emptySet(), workouts = 2)).map { it.id })
    }
}
