package com.lannera.tracker.gamification

/**
 * Workout tier, chosen from a total XP amount.
 */
enum class WorkoutTier(val label: String, val emoji: String) {
    /**
     * Declared from lowest to highest tier, matching the XpEngine.workoutTier thresholds.
     */
    SLIME("Slime Encounter", "🟢"),
    GOBLIN("Goblin Skirmish", "👺"),
    SKELETON("Skeleton Dungeon", "💀"),
    ORC("Orc Raid", "⚔️"),
    TROLL("Troll Lair", "🏰"),
    BOSS("DUNGEON BOSS", "👑"),
}
