/*
 * Room result type that embeds a completed workout's columns and attaches the Exercise whose id
 * equals that workout's exerciseId.
 */
package com.lannera.tracker.data.database

import com.lannera.tracker.data.models.CompletedWorkout
import com.lannera.tracker.data.models.Exercise

data class CompletedWorkoutWithExerciseDetailed(
    @androidx.room.Embedded
    val completedWorkout: CompletedWorkout,
    @androidx.room.Relation(
        parentColumn = "exerciseId",
        entityColumn = "id"
    )
    val exercise: Exercise
)
