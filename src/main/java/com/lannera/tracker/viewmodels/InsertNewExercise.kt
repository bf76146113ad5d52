package com.lannera.tracker.viewmodels

import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.TrackingType

suspend fun WorkoutViewModel.insertNewExercise(
    name: String,
    type: ExerciseType,
    trackingType: TrackingType,
    notes: String?
) {
    val exercise = Exercise(
        name = name,
        type = type,
        trackingType = trackingType,
        notes = notes.orEmpty()
    )
    // Values are stored as given; blank names pass through unchanged and null notes are stored empty.
    repository.insertExercise(exercise)
}
