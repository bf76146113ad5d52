/*
 * Declares the Room database over four entity tables, exposes one generated DAO per area, and
 * hands out a single shared instance per process. getDatabase builds that instance lazily under a
 * lock from the application context. A callback registered on the builder checks the exercises
 * table each time the database opens and, when it is empty, inserts twelve built-in exercises on
 * an IO coroutine. Enum fields reach SQLite through Converters as their constant names.
 */
package com.lannera.tracker.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lannera.tracker.data.models.CompletedWorkout
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.TrackingType
import com.lannera.tracker.data.models.WorkoutPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Because the builder below calls fallbackToDestructiveMigration, raising version without
 * supplying a Migration makes Room drop and recreate every table, so all user plans and history
 * are lost.
 */
@Database(
    entities = [
        Exercise::class,
        WorkoutPlan::class,
        PlannedExercise::class,
        CompletedWorkout::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Registered at database level, so any entity field of type ExerciseType or TrackingType is stored
 * as text without per-entity setup.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    
    /**
     * Room generates these implementations; all of them come from the one instance returned by
     * getDatabase, so every caller works on the same database file.
     */
    abstract fun exerciseDao(): ExerciseDao
    abstract fun workoutDao(): WorkoutDao
    abstract fun workoutHistoryDao(): WorkoutHistoryDao
    
    companion object {
        /**
         * Volatile lets a thread that reads INSTANCE without the lock see an instance another
         * thread has just assigned.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null
        
        /**
         * After the first build, callers take the path before the Elvis operator and never lock;
         * only callers that see null enter synchronized, and the recheck inside means exactly one
         * of them builds.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // applicationContext keeps this process-long singleton from holding on to an
                // Activity or another short-lived context.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "fitness_tracker_database"
                )
                .addCallback(DatabaseCallback())
                .fallbackToDestructiveMigration()
                .build()
                // onOpen finds the database through this field rather than its db argument, so
                // seeding depends on the field being set before Room first opens the file, which
                // it does lazily on first use after build returns.
                INSTANCE = instance
                instance
            }
        }
    }
    
    /**
     * Holds no state of its own; it reaches the generated ExerciseDao through INSTANCE instead of
     * writing raw SQL against db.
     */
    private class DatabaseCallback : RoomDatabase.Callback() {
        /**
         * Runs on every open, right after onCreate on the first one, so a new database is seeded
         * here once, and an empty exercises table is refilled each time, even after a user
         * deleted everything on purpose.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            // Runs Room's default open handling before the seeding check.
            super.onOpen(db)
            // Populate the exercises if none exist yet
            INSTANCE?.let { database ->
                CoroutineScope(Dispatchers.IO).launch {
                    val exerciseDao = database.exerciseDao()
                    val count = exerciseDao.getExerciseCount()
                    // Any remaining row, even one, suppresses seeding, so a user who deletes all
                    // but one exercise gets nothing restored.
                    if (count == 0) {
                        populateDatabase(exerciseDao)
                    }
                }
            }
        }
        
        /**
         * Builds seven strength, three cardio and two flexibility entries, each pairing a category
         * with the way it is recorded; Plank, for example, is strength but tracked by TIME.
         */
        suspend fun populateDatabase(exerciseDao: ExerciseDao) {
            val preBuiltExercises = listOf(
                // Strength Exercises
                Exercise(
                    name = "Pull-ups",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.REPS,
                    notes = "Bodyweight exercise"
                ),
                Exercise(
                    name = "Push-ups",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.REPS,
                    notes = "Bodyweight exercise"
                ),
                Exercise(
                    name = "Squats",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.REPS_AND_WEIGHT,
                    notes = "Can be bodyweight or weighted"
                ),
                Exercise(
                    name = "Plank",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.TIME,
                    notes = "Core exercise - track duration"
                ),
                Exercise(
                    name = "Bench Press",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.REPS_AND_WEIGHT,
                    notes = "Barbell exercise"
                ),
                Exercise(
                    name = "Deadlift",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.REPS_AND_WEIGHT,
                    notes = "Barbell exercise"
                ),
                Exercise(
                    name = "Bicep Curls",
                    type = ExerciseType.STRENGTH,
                    trackingType = TrackingType.REPS_AND_WEIGHT,
                    notes = "Dumbbell exercise"
                ),
                
                // Cardio Exercises
                Exercise(
                    name = "Running",
                    type = ExerciseType.CARDIO,
                    trackingType = TrackingType.TIME,
                    notes = "Track duration and distance"
                ),
                Exercise(
                    name = "Cycling",
                    type = ExerciseType.CARDIO,
                    trackingType = TrackingType.TIME,
                    notes = "Indoor or outdoor"
                ),
                Exercise(
                    name = "Jump Rope",
                    type = ExerciseType.CARDIO,
                    trackingType = TrackingType.TIME,
                    notes = "Great cardio warm-up"
                ),
                
                // Flexibility Exercises
                Exercise(
                    name = "Stretching",
                    type = ExerciseType.FLEXIBILITY,
                    trackingType = TrackingType.TIME,
                    notes = "Full body stretching routine"
                ),
                Exercise(
                    name = "Yoga",
                    type = ExerciseType.FLEXIBILITY,
                    trackingType = TrackingType.TIME,
                    notes = "Flexibility and mindfulness"
                )
            )
            // A single batch call; with REPLACE, a seeded row whose key matches an existing row
            // overwrites it instead of failing.
            exerciseDao.insertExercises(preBuiltExercises)
        }
    }
}
