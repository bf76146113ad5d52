/*
 * Maps the two enums to and from their constant names so Room can store them as text columns.
 */
package com.lannera.tracker.data.database

import androidx.room.TypeConverter
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.TrackingType

class Converters {
    @TypeConverter
    fun fromExerciseType(value: ExerciseType): String {
        return value.name
    }
    
    @TypeConverter
    fun toExerciseType(value: String): ExerciseType {
        // valueOf throws for a stored name that no constant has, so renaming an enum constant
        // breaks reading existing rows.
        return ExerciseType.valueOf(value)
    }
    
    @TypeConverter
    fun fromTrackingType(value: TrackingType): String {
        return value.name
    }
    
    @TypeConverter
    fun toTrackingType(value: String): TrackingType {
        return TrackingType.valueOf(value)
    }
}
