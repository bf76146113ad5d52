/*
 * Alert modes with user-facing labels, parsed back from stored enum names.
 */
package com.lannera.tracker.data.models

enum class AlertType(val displayName: String) {
    VISUAL("Visual Only"),
    AUDIO("Audio Only"),
    BOTH("Visual & Audio"),
    NONE("No Alerts");

    companion object {
        /**
         * Unknown or wrongly cased names fall back to BOTH.
         */
        fun fromString(value: String): AlertType {
            return values().find { it.name == value } ?: BOTH
        }
    }
}
