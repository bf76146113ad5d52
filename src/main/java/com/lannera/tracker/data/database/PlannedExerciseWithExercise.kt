/*
 * Pairs a planned exercise row with the Exercise its exerciseId points to, loaded by Room through
 * a second lookup on id.
 */
package com.lannera.tracker.data.database

import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.PlannedExercise

data class PlannedExerciseWithExercise(
    @androidx.room.Embedded
    val plannedExercise: PlannedExercise,
    @androidx.room.Relation(
        parentColumn = "exerciseId",
        entityColumn = "id"
    )
    val exercise: Exercise
)
