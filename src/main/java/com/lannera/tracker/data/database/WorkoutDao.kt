/*
 * Data access for workout plans and the exercises planned within them. A plan is keyed by a date
 * string, and the dayOfWeek column is matched against a given weekday or the literal values 'ALL'
 * and 'None'. Planned exercises belong to a plan through workoutPlanId and are always returned in
 * orderIndex order, either as reactive Flows or as one-shot suspend reads. Deleting a plan's
 * exercises is a separate call from deleting the plan.
 */
package com.lannera.tracker.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutDao {
    // Workout Plan operations
    @Query("SELECT * FROM workout_plans ORDER BY date DESC")
    fun getAllWorkoutPlans(): Flow<List<WorkoutPlan>>
    
    /**
     * Matches on date alone with any dayOfWeek, so when several plans share a date, which one
     * comes back is unspecified.
     */
    @Query("SELECT * FROM workout_plans WHERE date = :date")
    suspend fun getWorkoutPlanByDate(date: String): WorkoutPlan?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkoutPlan(plan: WorkoutPlan): Long
    
    @Update
    suspend fun updateWorkoutPlan(plan: WorkoutPlan)
    
    @Delete
    suspend fun deleteWorkoutPlan(plan: WorkoutPlan)
    
    @Query("DELETE FROM workout_plans")
    suspend fun deleteAllWorkoutPlans()
    
    /**
     * For date D and dayOfWeek MONDAY, a MONDAY row ranks 0 and an 'ALL' or 'None' row ranks 1, so
     * the MONDAY row wins when both exist; rows with NULL or another weekday are excluded, and
     * ties within a rank have no defined order.
     */
    @Query("SELECT * FROM workout_plans WHERE date = :date AND (dayOfWeek = :dayOfWeek OR dayOfWeek = 'ALL' OR dayOfWeek = 'None') ORDER BY CASE WHEN dayOfWeek = :dayOfWeek THEN 0 WHEN dayOfWeek = 'ALL' OR dayOfWeek = 'None' THEN 1 ELSE 2 END ASC LIMIT 1")
    suspend fun getWorkoutPlanForDate(date: String, dayOfWeek: String): WorkoutPlan?
    
    @Query("SELECT * FROM workout_plans WHERE date = :date AND (dayOfWeek = :dayOfWeek OR dayOfWeek = 'ALL' OR dayOfWeek = 'None') ORDER BY CASE WHEN dayOfWeek = :dayOfWeek THEN 0 WHEN dayOfWeek = 'ALL' OR dayOfWeek = 'None' THEN 1 ELSE 2 END ASC")
    fun getWorkoutPlanForDateFlow(date: String, dayOfWeek: String): Flow<List<WorkoutPlan>>
    
    /**
     * Counts every plan except those marked 'None' or NULL, so 'ALL' plans and weekday-specific
     * plans both count as recurring.
     */
    @Query("SELECT COUNT(*) FROM workout_plans WHERE dayOfWeek != 'None' AND dayOfWeek IS NOT NULL")
    suspend fun getRecurringWorkoutCount(): Int
    
    /**
     * BETWEEN on strings compares text and includes both ends, so it follows calendar order only
     * when dates are stored in a sortable form such as year-month-day with fixed widths.
     */
    @Query("SELECT COUNT(*) FROM workout_plans WHERE date BETWEEN :startDate AND :endDate")
    suspend fun getPlannedWorkoutCountInRange(startDate: String, endDate: String): Int
    
    // Planned Exercise operations
    @Query("SELECT * FROM planned_exercises WHERE workoutPlanId = :planId ORDER BY orderIndex ASC")
    fun getPlannedExercises(planId: Long): Flow<List<PlannedExercise>>
    
    /**
     * Transaction makes the planned-exercise query and Room's follow-up Exercise lookups read from
     * one consistent snapshot.
     */
    @Transaction
    @Query("SELECT * FROM planned_exercises WHERE workoutPlanId = :planId ORDER BY orderIndex ASC")
    fun getPlannedExercisesWithDetails(planId: Long): Flow<List<PlannedExerciseWithExercise>>
    
    /**
     * Returns the inserted row id, and REPLACE overwrites a row that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlannedExercise(plannedExercise: PlannedExercise): Long
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlannedExercises(plannedExercises: List<PlannedExercise>)
    
    @Update
    suspend fun updatePlannedExercise(plannedExercise: PlannedExercise)
    
    @Delete
    suspend fun deletePlannedExercise(plannedExercise: PlannedExercise)
    
    /**
     * Removes only the child rows; the workout_plans row stays until deleteWorkoutPlan is called.
     */
    @Query("DELETE FROM planned_exercises WHERE workoutPlanId = :planId")
    suspend fun deletePlannedExercisesForPlan(planId: Long)
    
    @Query("DELETE FROM planned_exercises")
    suspend fun deleteAllPlannedExercises()
    
    /**
     * One-shot counterpart of getPlannedExercises for callers that need the list once, not a
     * stream.
     */
    @Query("SELECT * FROM planned_exercises WHERE workoutPlanId = :planId ORDER BY orderIndex ASC")
    suspend fun getPlannedExercisesList(planId: Long): List<PlannedExercise>
    
    /**
     * Selects a single planned_exercises row by its own id, and Room then fills its exercise field
     * through the relation lookup.
     */
    @Query("SELECT * FROM planned_exercises WHERE id = :plannedExerciseId")
    suspend fun getPlannedExerciseWithDetails(plannedExerciseId: Long): PlannedExerciseWithExercise?
}
