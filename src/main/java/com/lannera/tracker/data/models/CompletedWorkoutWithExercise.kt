/*
 * Pairs a completed workout with the Exercise whose id matches its exerciseId, loaded as a Room
 * relation.
 */
package com.lannera.tracker.data.models

import androidx.room.Embedded
import androidx.room.Relation

data class CompletedWorkoutWithExercise(
    @Embedded val workout: CompletedWorkout,
    @Relation(
        parentColumn = "exerciseId",
        entityColumn = "id"
    )
    val exercise: Exercise
)
