/*
 * Room entity for a user-defined exercise, with its type and how it is tracked.
 */
package com.lannera.tracker.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * category is derived only at construction, so copy(type = ...) keeps the old category unless it
 * is passed too.
 */
@Entity(tableName = "exercises")
data class Exercise(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val type: ExerciseType,
    val trackingType: TrackingType,
    val notes: String = "",
    // Read by ExerciseDao.getExercisesByType; follows type.
    val category: String = type.name,
    val createdAt: Long = System.currentTimeMillis()
)
