/*
 * Defines a closed set of gamification events, so a `when` over GamificationEvent can cover every
 * case without an else branch; data subclasses carry a payload.
 */
package com.lannera.tracker.gamification

/** Gamification events. */
sealed class GamificationEvent {
    data class WorkoutComplete(val result: WorkoutResult) : GamificationEvent()
    /**
     * Both poison events are singletons with no fields, so each is compared by identity.
     */
    object PoisonApplied                                   : GamificationEvent()
    object PoisonCured                                     : GamificationEvent()
    data class LevelUp(val newLevel: Int)                  : GamificationEvent()
    data class AchievementUnlocked(val achievement: AchievementCatalog.Achievement) : GamificationEvent()
    data class PoisonTick(val xpDrained: Int)              : GamificationEvent()
}
