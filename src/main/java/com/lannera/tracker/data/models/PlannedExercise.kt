package com.lannera.tracker.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting a workout plan deletes its planned exercises through the cascade, so rows here never
 * outlive their plan.
 */
@Entity(
    tableName = "planned_exercises",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutPlan::class,
            parentColumns = ["id"],
            childColumns = ["workoutPlanId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Exercise::class,
            parentColumns = ["id"],
            childColumns = ["exerciseId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * Only one of targetReps, targetWeight or targetDuration is usually set, so the others stay null;
 * targetSets defaults to one.
 */
data class PlannedExercise(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,

    // Link to workout plan
    val workoutPlanId: Long,

    // Link to exercise
    val exerciseId: Long,

    // Scheduled time (HH:mm format)
    val scheduledTime: String,  // "08:00", "12:00", "14:00"

    // Target values
    @ColumnInfo(name = "plannedReps")
    val targetReps: Int? = null,      // Target reps (for bodyweight)
    @ColumnInfo(name = "plannedSets")
    val targetSets: Int = 1,          // Number of sets
    @ColumnInfo(name = "plannedWeight")
    val targetWeight: Double? = null,  // Target weight (for weighted)
    @ColumnInfo(name = "plannedDuration")
    val targetDuration: Int? = null,   // Duration in seconds (for timed exercises)
    val plannedDistance: Double? = null,
    val restTime: Int? = null,

    // Order in the plan
    val orderIndex: Int = 0,

    // Additional notes
    val notes: String = ""
)
