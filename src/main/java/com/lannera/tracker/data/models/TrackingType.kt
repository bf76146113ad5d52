package com.lannera.tracker.data.models

/**
 * REPS_AND_WEIGHT tracks two values; every other constant tracks one.
 */
enum class TrackingType {
    REPS,           // Only reps (push-ups, sit-ups)
    WEIGHT,         // Only weight (barbell squats)
    TIME,           // Only time (plank, wall sit)
    DISTANCE,       // Distance (running, cycling)
    REPS_AND_WEIGHT // Both reps and weight (dumbbell rows)
}
