package com.lannera.tracker.gamification

/** Level display info */
data class LevelInfo(
    val level:               Int,
    val xpIntoLevel:         Int,
    val xpRequiredForNextLevel: Int,
    val progressFraction:    Float    // progress within the current level
)
