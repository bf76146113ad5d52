package com.lannera.tracker.gamification

/**
 * Result of an XP calculation — includes breakdown for UI feedback.
 */
data class XpAward(
    val totalXp: Int,
    val breakdown: List<ExerciseXp>,
    val countMultiplier: Double,
    val streakMultiplier: Double,
)
