package com.lannera.tracker.data.models

/**
 * Weekdays of a recurring plan. shortName is the stored form in recurringDays and the key
 * WorkoutRepository builds from a date ("Mon" ... "Sun").
 */
enum class DayOfWeek(val shortName: String) {
    MONDAY("Mon"),
    TUESDAY("Tue"),
    WEDNESDAY("Wed"),
    THURSDAY("Thu"),
    FRIDAY("Fri"),
    SATURDAY("Sat"),
    SUNDAY("Sun");

    companion object {
        fun fromShortName(name: String): DayOfWeek? = values().find { it.shortName == name }
    }
}
