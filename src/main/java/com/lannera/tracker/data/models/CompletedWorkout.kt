/*
 * Room entity for one finished exercise entry. It is tied to an exercise and optionally to the
 * plan entry it came from, and all of its measured values are optional.
 */
package com.lannera.tracker.data.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting an exercise also deletes its history rows, while deleting a planned exercise keeps them
 * and sets plannedExerciseId to null. The date index serves the DAO's date filters.
 */
@Entity(
    tableName = "completed_workouts",
    foreignKeys = [
        ForeignKey(
            entity = Exercise::class,
            parentColumns = ["id"],
            childColumns = ["exerciseId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = PlannedExercise::class,
            parentColumns = ["id"],
            childColumns = ["plannedExerciseId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [Index("exerciseId"), Index("plannedExerciseId"), Index("date")]
)
data class CompletedWorkout(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val exerciseId: Long,
    val plannedExerciseId: Long? = null, // Reference to the planned exercise (optional)
    val date: String,
    val actualReps: Int? = null,
    val actualSets: Int = 1,
    val actualWeight: Double? = null,
    val actualDuration: Int? = null,
    val actualDistance: Double? = null,
    val notes: String = "",
    val completedAt: Long = System.currentTimeMillis()
)
