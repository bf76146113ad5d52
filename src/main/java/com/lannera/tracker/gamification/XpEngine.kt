package com.lannera.tracker.gamification

import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * XP Engine — the core gamification formula.
 *
 * XP is calculated from the **actual** exercise data (sets, reps, weight, duration)
 * rather than from the exercise type. This produces smooth, non-bucketed scaling:
 *
 *   - 4 sets × 15 reps → more XP than 3 × 10, which is more than 3 × 8
 *   - Heavy deadlifts earn more than high-rep bodyweight work
 *   - Time-based holds earn XP proportional to seconds held
 *   - More exercises per session = XP multiplier (builds routines but compounds)
 *
 * ─── Level Curve ────────────────────────────────────────────────────
 *   xp_required(level) = max(10, 100 * 1.18^(level - 1))
 */
object XpEngine {

    // ─── Smooth formula constants (tunable) ──────────────────────
    private const val BASE_XP_PER_EXERCISE = 10.0   // For just doing the exercise
    private const val XP_PER_REP_COEFF = 0.8        // sqrt scaling: sqrt(reps * sets) * 0.8 per set
    private const val XP_PER_SECOND_COEFF = 0.04    // hold time: sec * 0.04
    private const val XP_PER_LB_COEFF = 1.5          // weight: ln(lb+1) * 1.5 per set (plateau-ish)
    private const val EXERCISE_COUNT_SCALE = 1.2     // multiplier: 1 + (n-1) * 0.2
    private const val MAX_COUNT_MULTIPLIER = 3.5     // cap on the count multiplier

    private const val MAX_DURATION_SECONDS = 3600.0  // Cap per-exercise duration at 1hr

    // ─── Calculate XP for a completed workout (smooth scaling) ────
    fun calculateWorkoutXp(
        exercises: List<PlannedExerciseWithExercise>,
        actualDurationSec: Int,
        streakDays: Int = 1,
        completedCount: Int? = null,
    ): XpAward {
        // Only an empty list yields 0 XP, because the final total is otherwise floored at 1.
        if (exercises.isEmpty()) return XpAward(0, emptyList(), 1.0, 1.0)

        // Null counts every exercise. Zero or negative still counts the first one, and take()
        // stops at the list size.
        val countCompleted = (completedCount ?: exercises.size).coerceAtLeast(1)
        val exercisesToCount = exercises.take(countCompleted)

        // Calculate each exercise's XP from its actual data
        val breakdown = exercisesToCount.map { item ->
            val pe = item.plannedExercise
            val ex = item.exercise

            val base = BASE_XP_PER_EXERCISE

            // Reps bonus — sqrt for diminishing returns, scales with sets
            val repsBonus = if (pe.targetReps != null && pe.targetReps > 0) {
                // Example: 3 sets of 10 reps gives sqrt(30) * 0.8 * 3 ≈ 13 XP.
                sqrt((pe.targetReps * pe.targetSets).toDouble()) * XP_PER_REP_COEFF * pe.targetSets
            } else 0.0

            // Duration bonus — linear up to cap
            val durationBonus = if (pe.targetDuration != null && pe.targetDuration > 0) {
                // Capped at 3600 s, so at most 144 XP per exercise.
                pe.targetDuration.toDouble().coerceAtMost(MAX_DURATION_SECONDS) * XP_PER_SECOND_COEFF
            } else {
                // If no duration specified, estimate from session time
                val estimatedDur = actualDurationSec.toDouble() / exercisesToCount.size
                estimatedDur.coerceAtMost(MAX_DURATION_SECONDS) * XP_PER_SECOND_COEFF
            }

            // Weight bonus — log scaling so heavy lifts feel rewarding
            val weightBonus = if (pe.targetWeight != null && pe.targetWeight > 0) {
                // Example: 135 lb for 3 sets gives ln(136) * 1.5 * 3 ≈ 22 XP.
                ln(pe.targetWeight + 1) * XP_PER_LB_COEFF * pe.targetSets
            } else 0.0

            val exerciseTotal = base + repsBonus + durationBonus + weightBonus

            // Each field is rounded on its own, so the parts may not add up to subtotal.
            ExerciseXp(
                exerciseName = ex.name,
                baseXp = base.roundToInt(),
                repsBonus = repsBonus.roundToInt(),
                durationBonus = durationBonus.roundToInt(),
                weightBonus = weightBonus.roundToInt(),
                subtotal = exerciseTotal.roundToInt(),
            )
        }

        val subtotal = breakdown.sumOf { it.subtotal.toDouble() }

        // Workout completion multiplier — rewards more exercises (able to handle them all)
        val countMultiplier = (1.0 + (exercisesToCount.size - 1) * (EXERCISE_COUNT_SCALE - 1.0))
            .coerceAtMost(MAX_COUNT_MULTIPLIER)

        // Streak multiplier — consistency reward (caps at 2.0 for 21+-day streaks)
        val streakMultiplier = (1.0 + (streakDays - 1).coerceAtLeast(0) * 0.05).coerceAtMost(2.0)

        // Count multiplier is 1 + 0.2 per extra exercise, capped at 3.5. Streak adds 0.05 per day
        // after the first, reaching its 2.0 cap at 21 days. Example: subtotal 100, 3 exercises and
        // a 5-day streak give 100 * 1.4 * 1.2 = 168.
        val totalXp = (subtotal * countMultiplier * streakMultiplier).roundToInt()
            .coerceAtLeast(1)

        return XpAward(
            totalXp = totalXp,
            breakdown = breakdown,
            countMultiplier = countMultiplier,
            streakMultiplier = streakMultiplier,
        )
    }

    // ─── Level Curve ─────────────────────────────────────────────
    const val XP_BASE_REQUIREMENT = 100
    const val XP_GROWTH_RATE = 1.18

    /** XP needed to go from `level` to `level + 1`. Min 10. */
    fun xpRequiredForLevel(level: Int): Int {
        // Levels 1 and below cost 100, and level 10 costs 100 * 1.18^9 ≈ 444.
        return maxOf(10, (XP_BASE_REQUIREMENT * XP_GROWTH_RATE.pow(maxOf(0, level - 1))).roundToInt())
    }

    /** Given total accumulated XP, returns current level + XP progress. */
    fun levelFromXp(cumulativeXp: Long): LevelInfo {
        // Example: 250 XP pays 100 for level 1 and 118 for level 2, leaving level 3 at 32 of 139.
        var level = 1
        var remaining = cumulativeXp

        while (true) {
            val req = xpRequiredForLevel(level)
            if (remaining < req) {
                return LevelInfo(level = level, xpIntoLevel = remaining.toInt(), xpRequiredForNextLevel = req, progressFraction = remaining.toFloat() / req)
            }
            remaining -= req
            level++
        }
    }

    // ─── Boss / Poison Mechanic ──────────────────────────────────
    const val POISON_CHANCE_PER_LEVEL_UP = 0.025f   // 2.5%
    const val POISON_DRAIN_PERCENT = 0.01f          // 1%
    /**
     * Six 1% drains fit in one 60-second poison period.
     */
    const val POISON_DRAIN_INTERVAL_MS = 10_000L    // every 10 seconds
    const val POISON_DURATION_MS = 60_000L          // 60 seconds

    // ─── Workout tier classification ─────────────────────────────
    fun workoutTier(totalXp: Int): WorkoutTier = when {
        // Upper bounds are exclusive, so exactly 25 XP is GOBLIN.
        totalXp < 25 -> WorkoutTier.SLIME
        totalXp < 75 -> WorkoutTier.GOBLIN
        totalXp < 150 -> WorkoutTier.SKELETON
        totalXp < 300 -> WorkoutTier.ORC
        totalXp < 500 -> WorkoutTier.TROLL
        else -> WorkoutTier.BOSS
    }
}
