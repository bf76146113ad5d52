package com.lannera.tracker.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * recurringDays holds comma-separated short day names, and empty means not recurring; repeatCount
 * 0 means the plan never expires.
 */
@Entity(tableName = "workout_plans")
data class WorkoutPlan(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val name: String = "",
    val recurringDays: String = "",
    val date: String = "",
    val alertType: String = "BOTH",
    val repeatCount: Int = 0,
    val completionCount: Int = 0,
    val isActive: Boolean = true,
    val isOnHold: Boolean = false,
    val morningReminderTime: String = "07:00",
    val enableMorningReminder: Boolean = true,
    val enableExerciseReminders: Boolean = true,
    val notes: String = "",
    // Read by WorkoutDao's day queries; "None" marks a plan that is not recurring there.
    val dayOfWeek: String = "None",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
