package com.lannera.tracker.gamification

/**
 * Full result returned after processing a workout session.
 * Combines XP info, level info, and achievement results.
 */
data class WorkoutResult(
    val xpAwarded: Int,
    val levelBefore: Int,
    val levelAfter: Int,
    val levelUps: Int,
    val streakDays: Int,
    val workoutTier: WorkoutTier,
    val newAchievements: List<AchievementCatalog.Achievement>,
    val poisonTriggered: Boolean,
    val levelInfo: LevelInfo,
)
