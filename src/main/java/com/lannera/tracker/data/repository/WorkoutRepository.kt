/*
 * Puts one layer over three DAOs: exercises, workout plans with their planned exercises, and
 * completed-workout history. Most calls pass straight through, with Flow for queries that keep
 * emitting and suspend functions for one-shot reads and writes. Dates travel as ISO year-month-day
 * strings throughout. The class adds only a little logic of its own: it builds today's date key,
 * derives a short weekday name for plan lookups, picks insert or update by id, and fixes the order
 * of the bulk wipe.
 */
package com.lannera.tracker.data.repository

import com.lannera.tracker.data.database.CompletedWorkoutWithExerciseDetailed
import com.lannera.tracker.data.database.ExerciseDao
import com.lannera.tracker.data.database.ExerciseStats
import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import com.lannera.tracker.data.database.WorkoutDao
import com.lannera.tracker.data.database.WorkoutHistoryDao
import com.lannera.tracker.data.models.CompletedWorkout
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.WorkoutPlan
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.Flow

class WorkoutRepository(
    private val exerciseDao: ExerciseDao,
    private val workoutDao: WorkoutDao,
    private val workoutHistoryDao: WorkoutHistoryDao
) {
    // Exercise operations
    fun getAllExercises(): Flow<List<Exercise>> = exerciseDao.getAllExercises()
    
    suspend fun getExerciseById(id: Long): Exercise? = exerciseDao.getExerciseById(id)
    
    /**
     * Passes the enum constant's declared name, so stored type values must match those names
     * exactly.
     */
    fun getExercisesByType(type: ExerciseType): Flow<List<Exercise>> = 
        exerciseDao.getExercisesByType(type.name)
    
    suspend fun insertExercise(exercise: Exercise): Long = exerciseDao.insertExercise(exercise)
    
    suspend fun updateExercise(exercise: Exercise) = exerciseDao.updateExercise(exercise)
    
    suspend fun deleteExercise(exercise: Exercise) = exerciseDao.deleteExercise(exercise)
    
    fun searchExercises(query: String): Flow<List<Exercise>> = exerciseDao.searchExercises(query)
    
    // WorkoutPlan operations
    suspend fun getTodayWorkoutPlan(): WorkoutPlan? {
        // Uses the system clock in the device's default time zone, so near midnight "today"
        // follows the device's zone, and the zero-padded string must match how plan dates are
        // stored.
        val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        return workoutDao.getWorkoutPlanByDate(today)
    }

    suspend fun getWorkoutPlanByDate(date: String): WorkoutPlan? = workoutDao.getWorkoutPlanByDate(date)

    fun getWorkoutPlanByDateFlow(date: String): Flow<List<WorkoutPlan>> {
        // Get the day of week from the date string (YYYY-MM-DD)
        val localDate = java.time.LocalDate.parse(date)
        // Trace: MONDAY becomes "MON", then "mon", then "Mon", giving a three-letter,
        // first-letter-capitalised key that is passed with the date so the DAO can match both date
        // and weekday. LocalDate.parse throws on any string that is not ISO year-month-day.
        val dayOfWeek = localDate.dayOfWeek.name.take(3).lowercase().replaceFirstChar { it.uppercase() }
        return workoutDao.getWorkoutPlanForDateFlow(date, dayOfWeek)
    }

    fun getAllWorkoutPlans(): Flow<List<WorkoutPlan>> = workoutDao.getAllWorkoutPlans()

    /**
     * An id of 0 marks a plan not yet stored, so insert returns the new row id from the DAO. Any
     * other id is updated, and only that branch stamps updatedAt with the current epoch
     * milliseconds.
     */
    suspend fun saveWorkoutPlan(plan: WorkoutPlan): Long {
        // If plan ID is 0, it's a new plan, so INSERT it to create the record
        return if (plan.id == 0L) {
            workoutDao.insertWorkoutPlan(plan)
        } else {
            // Otherwise, it's an existing plan, so UPDATE it
            workoutDao.updateWorkoutPlan(plan.copy(updatedAt = System.currentTimeMillis()))
            // Both branches hand back the plan's id, so callers can go on to save planned
            // exercises against it whether the plan was new or not.
            plan.id
        }
    }

    suspend fun deleteWorkoutPlan(plan: WorkoutPlan) = workoutDao.deleteWorkoutPlan(plan)

    suspend fun getPlannedWorkoutCountInRange(startDate: String, endDate: String): Int =
        workoutDao.getPlannedWorkoutCountInRange(startDate, endDate)

    suspend fun getRecurringWorkoutCount(): Int =
        workoutDao.getRecurringWorkoutCount()
    
    // PlannedExercise operations
    fun getPlannedExercises(planId: Long): Flow<List<PlannedExercise>> = 
        workoutDao.getPlannedExercises(planId)
    
    /**
     * One-shot snapshot for code that must not keep collecting, unlike the Flow version above.
     */
    suspend fun getPlannedExercisesList(planId: Long): List<PlannedExercise> = workoutDao.getPlannedExercisesList(planId)
    
    fun getPlannedExercisesWithDetails(planId: Long): Flow<List<PlannedExerciseWithExercise>> =
        workoutDao.getPlannedExercisesWithDetails(planId)
    
    suspend fun insertPlannedExercise(plannedExercise: PlannedExercise): Long =
        workoutDao.insertPlannedExercise(plannedExercise)
    
    suspend fun updatePlannedExercise(plannedExercise: PlannedExercise) =
        workoutDao.updatePlannedExercise(plannedExercise)
    
    suspend fun deletePlannedExercise(plannedExercise: PlannedExercise) =
        workoutDao.deletePlannedExercise(plannedExercise)
    
    // CompletedWorkout operations
    fun getAllCompletedWorkouts(): Flow<List<CompletedWorkout>> =
        workoutHistoryDao.getAllCompletedWorkouts()

    fun getCompletedWorkoutsByDate(date: String): Flow<List<CompletedWorkout>> =
        workoutHistoryDao.getCompletedWorkoutsByDate(date)

    fun getCompletedWorkoutsForExercise(exerciseId: Long): Flow<List<CompletedWorkout>> =
        workoutHistoryDao.getCompletedWorkoutsForExercise(exerciseId)

    fun getCompletedWorkoutsWithExercise(): Flow<List<CompletedWorkoutWithExerciseDetailed>> =
        workoutHistoryDao.getCompletedWorkoutsWithExercise()

    fun getCompletedWorkoutsInDateRange(startDate: String, endDate: String): Flow<List<CompletedWorkout>> =
        workoutHistoryDao.getCompletedWorkoutsInDateRange(startDate, endDate)

    fun getCompletedWorkoutsInRangeFlow(startDate: String, endDate: String): Flow<List<CompletedWorkout>> =
        workoutHistoryDao.getCompletedWorkoutsInRangeFlow(startDate, endDate)

    /**
     * The element type is nullable, so collectors must handle null as well as a number.
     */
    fun getTotalDurationInRange(startDate: String, endDate: String): Flow<Int?> =
        workoutHistoryDao.getTotalDurationInRange(startDate, endDate)

    suspend fun getTotalWorkoutsInRange(startDate: String, endDate: String): Int =
        workoutHistoryDao.getTotalWorkoutsInRange(startDate, endDate)
    
    /**
     * Returns the row id the DAO reports for the inserted record.
     */
    suspend fun insertCompletedWorkout(workout: CompletedWorkout): Long = 
        workoutHistoryDao.insertCompletedWorkout(workout)

    suspend fun updateCompletedWorkout(workout: CompletedWorkout) =
        workoutHistoryDao.updateCompletedWorkout(workout)

    suspend fun deleteCompletedWorkout(workout: CompletedWorkout) =
        workoutHistoryDao.deleteCompletedWorkout(workout)
    
    suspend fun getExerciseStats(exerciseId: Long): ExerciseStats? = 
        workoutHistoryDao.getExerciseStats(exerciseId)

    // Reset all data
    suspend fun resetAllData() {
        // Delete in order: children first, then parents
        workoutDao.deleteAllPlannedExercises()
        // Planned exercises are cleared before plans, and exercises go last because both planned
        // exercises and completed workouts refer to exercises by id.
        workoutDao.deleteAllWorkoutPlans()
        // Each delete is a separate call with no shared transaction here, so an exception partway
        // leaves the earlier tables already emptied.
        workoutHistoryDao.deleteAllCompletedWorkouts()
        exerciseDao.deleteAllExercises()
    }

    // Helper methods
    fun getTodayDate(): String = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)

    /**
     * Checks only the exact-date lookup through getTodayWorkoutPlan, not the weekday-based query,
     * so a plan found only by weekday does not make this true.
     */
    suspend fun hasTodayWorkoutPlan(): Boolean = getTodayWorkoutPlan() != null
}
