/*
 * Room data access for completed_workouts: row queries return Flows that re-emit when the table
 * changes, while writes, counts and statistics are one-shot suspend calls. Detailed queries LEFT
 * JOIN each workout to its exercise and planned exercise, flattening the extra columns into
 * CompletedWorkoutWithExerciseDetailed. Dates are strings, so every date filter and DESC ordering
 * compares text and is chronological only for a lexically sortable format such as yyyy-MM-dd.
 */
package com.lannera.tracker.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.lannera.tracker.data.models.CompletedWorkout
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutHistoryDao {
    /**
     * Newest day first; within one day, completedAt DESC puts the latest-finished workout on top.
     */
    @Query("SELECT * FROM completed_workouts ORDER BY date DESC, completedAt DESC")
    fun getAllCompletedWorkouts(): Flow<List<CompletedWorkout>>

    @Query("SELECT * FROM completed_workouts WHERE date = :date ORDER BY completedAt DESC")
    fun getCompletedWorkoutsByDate(date: String): Flow<List<CompletedWorkout>>

    @Query("SELECT * FROM completed_workouts WHERE exerciseId = :exerciseId ORDER BY date DESC, completedAt DESC")
    fun getCompletedWorkoutsForExercise(exerciseId: Long): Flow<List<CompletedWorkout>>

    /**
     * BETWEEN includes both ends, so a range with startDate equal to endDate returns that single
     * day, and a startDate later than endDate returns nothing.
     */
    @Query("SELECT * FROM completed_workouts WHERE date BETWEEN :startDate AND :endDate ORDER BY date DESC, completedAt DESC")
    fun getCompletedWorkoutsInDateRange(startDate: String, endDate: String): Flow<List<CompletedWorkout>>

    /**
     * Same SQL and ordering as getCompletedWorkoutsInDateRange, so both emit identical lists for
     * the same bounds.
     */
    @Query("SELECT * FROM completed_workouts WHERE date BETWEEN :startDate AND :endDate ORDER BY date DESC, completedAt DESC")
    fun getCompletedWorkoutsInRangeFlow(startDate: String, endDate: String): Flow<List<CompletedWorkout>>

    @Insert
    suspend fun insertCompletedWorkout(workout: CompletedWorkout): Long

    @Update
    suspend fun updateCompletedWorkout(workout: CompletedWorkout)

    @Delete
    suspend fun deleteCompletedWorkout(workout: CompletedWorkout)

    @Query("DELETE FROM completed_workouts")
    suspend fun deleteAllCompletedWorkouts()

    /**
     * LEFT JOIN keeps a workout even when its plannedExerciseId is null or matches no row, and the
     * planned columns then come back null. The column aliases must match the property names of
     * CompletedWorkoutWithExerciseDetailed for Room to map them.
     */
    @Transaction
    @Query("""
        SELECT cw.*, e.name as exerciseName, e.type as exerciseType, 
               e.trackingType as exerciseTrackingType, e.notes as exerciseNotes,
               pe.plannedReps, pe.plannedSets, pe.plannedWeight,
               pe.plannedDuration, pe.plannedDistance, pe.restTime
        FROM completed_workouts cw
        LEFT JOIN exercises e ON cw.exerciseId = e.id
        LEFT JOIN planned_exercises pe ON cw.plannedExerciseId = pe.id
        ORDER BY cw.date DESC, cw.completedAt DESC
    """)
    fun getCompletedWorkoutsWithExercise(): Flow<List<CompletedWorkoutWithExerciseDetailed>>

    @Transaction
    @Query("""
        SELECT cw.*, e.name as exerciseName, e.type as exerciseType, 
               e.trackingType as exerciseTrackingType, e.notes as exerciseNotes,
               pe.plannedReps, pe.plannedSets, pe.plannedWeight,
               pe.plannedDuration, pe.plannedDistance, pe.restTime
        FROM completed_workouts cw
        LEFT JOIN exercises e ON cw.exerciseId = e.id
        LEFT JOIN planned_exercises pe ON cw.plannedExerciseId = pe.id
        WHERE cw.exerciseId = :exerciseId
        ORDER BY cw.date DESC, cw.completedAt DESC
    """)
    fun getCompletedWorkoutsWithExerciseForExercise(exerciseId: Long): Flow<List<CompletedWorkoutWithExerciseDetailed>>

    @Transaction
    @Query("""
        SELECT cw.*, e.name as exerciseName, e.type as exerciseType, 
               e.trackingType as exerciseTrackingType, e.notes as exerciseNotes,
               pe.plannedReps, pe.plannedSets, pe.plannedWeight,
               pe.plannedDuration, pe.plannedDistance, pe.restTime
        FROM completed_workouts cw
        LEFT JOIN exercises e ON cw.exerciseId = e.id
        LEFT JOIN planned_exercises pe ON cw.plannedExerciseId = pe.id
        WHERE cw.date = :date
        ORDER BY cw.completedAt DESC
    """)
    fun getCompletedWorkoutsWithExerciseByDate(date: String): Flow<List<CompletedWorkoutWithExerciseDetailed>>

    @Query("SELECT COUNT(*) FROM completed_workouts WHERE date = :date")
    suspend fun getWorkoutCountForDate(date: String): Int

    /**
     * With no GROUP BY, one row comes back even for an exercise with no workouts: totalWorkouts is
     * 0 and the MAX and AVG columns are NULL. MAX and AVG skip NULL values, so maxWeight comes
     * only from rows where actualWeight was recorded.
     */
    @Query("""
        SELECT 
            MAX(actualWeight) as maxWeight,
            MAX(actualReps) as maxReps,
            MAX(actualDistance) as maxDistance,
            MAX(actualDuration) as maxDuration,
            AVG(actualWeight) as avgWeight,
            AVG(actualReps) as avgReps,
            COUNT(*) as totalWorkouts
        FROM completed_workouts 
        WHERE exerciseId = :exerciseId
    """)
    suspend fun getExerciseStats(exerciseId: Long): ExerciseStats?

    @Query("SELECT SUM(actualDuration) FROM completed_workouts WHERE date BETWEEN :startDate AND :endDate")
    fun getTotalDurationInRange(startDate: String, endDate: String): Flow<Int?>

    /**
     * Counts rows, not sets, so a workout with actualSets 3 still adds 1.
     */
    @Query("SELECT COUNT(*) FROM completed_workouts WHERE date BETWEEN :startDate AND :endDate")
    suspend fun getTotalWorkoutsInRange(startDate: String, endDate: String): Int
}
