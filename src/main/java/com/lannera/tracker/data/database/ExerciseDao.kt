/*
 * Data access for the exercises table. List queries return Flows sorted by name that Room re-emits
 * after each change to the table. Writes and single lookups are suspend functions. The count query
 * feeds the seeding check in AppDatabase.
 */
package com.lannera.tracker.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lannera.tracker.data.models.Exercise
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseDao {
    /**
     * The Flow stays open and emits a fresh sorted list whenever the exercises table changes.
     */
    @Query("SELECT * FROM exercises ORDER BY name ASC")
    fun getAllExercises(): Flow<List<Exercise>>
    
    @Query("SELECT * FROM exercises WHERE id = :exerciseId")
    suspend fun getExerciseById(exerciseId: Long): Exercise?
    
    @Query("SELECT * FROM exercises WHERE category = :type ORDER BY name ASC")
    fun getExercisesByType(type: String): Flow<List<Exercise>>
    
    /**
     * LIKE matches only the wildcards the caller includes, so a bare "Run" finds just an exact
     * name; "%Run%" matches "Running".
     */
    @Query("SELECT * FROM exercises WHERE name LIKE :searchQuery ORDER BY name ASC")
    fun searchExercises(searchQuery: String): Flow<List<Exercise>>
    
    /**
     * REPLACE deletes any row with the same key before inserting, and the returned Long is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExercise(exercise: Exercise): Long
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExercises(exercises: List<Exercise>)
    
    @Update
    suspend fun updateExercise(exercise: Exercise)
    
    @Delete
    suspend fun deleteExercise(exercise: Exercise)
    
    @Query("DELETE FROM exercises")
    suspend fun deleteAllExercises()
    
    /**
     * Zero here is what triggers seeding in AppDatabase's onOpen.
     */
    @Query("SELECT COUNT(*) FROM exercises")
    suspend fun getExerciseCount(): Int
}
