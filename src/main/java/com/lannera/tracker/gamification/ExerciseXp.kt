package com.lannera.tracker.gamification

/** XP contribution of a single exercise. */
data class ExerciseXp(
    val exerciseName:  String,
    val baseXp:        Int,
    val repsBonus:     Int,
    val durationBonus: Int,
    val weightBonus:   Int,
    val subtotal:      Int
)
