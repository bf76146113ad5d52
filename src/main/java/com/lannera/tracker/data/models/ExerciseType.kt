package com.lannera.tracker.data.models

enum class ExerciseType {
    STRENGTH,    // Weight-based exercises
    CARDIO,      // Distance/time-based exercises
    FLEXIBILITY, // Stretching/yoga
    SPORTS,      // Sport-specific activities
    OTHER        // Custom exercises
}
