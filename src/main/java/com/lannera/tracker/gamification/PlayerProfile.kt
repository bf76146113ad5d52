package com.lannera.tracker.gamification

/**
 * Player progress state; id defaults to 1.
 */
data class PlayerProfile(
    val id: Int = 1,
    val cumulativeXp: Long      = 0L,
    val currentStreakDays: Int   = 0,
    /** Date of the last completed workout. */
    val lastWorkoutDate: String  = "",
    val longestStreakDays: Int   = 0,
    val totalWorkoutsCompleted: Int = 0,
    /** XP earned on todayXpDate. */
    val todayXp: Int = 0,
    val todayXpDate: String = "",
    /** Comma-separated list of unlocked achievement IDs. */
    val unlockedAchievementIds: String = "",
    val poisonActive: Boolean = false,
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * A blank string gives an empty set; entries are trimmed and duplicates collapse, so " a,b,a"
     * reads as {a, b}.
     */
    val unlockedIds: Set<String>
        get() = if (unlockedAchievementIds.isBlank()) emptySet()
                else unlockedAchievementIds.split(",").map { it.trim() }.toSet()

    fun withUnlockedId(id: String): PlayerProfile {
        // Adding an ID already present leaves the set unchanged.
        val ids = unlockedIds.toMutableSet().apply { add(id) }
        // The rejoined list has no spaces, and updatedAt is not changed.
        return copy(unlockedAchievementIds = ids.joinToString(","))
    }

    fun levelInfo(): LevelInfo = XpEngine.levelFromXp(cumulativeXp)
}
