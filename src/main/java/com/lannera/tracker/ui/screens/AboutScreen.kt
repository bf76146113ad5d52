/*
 * Static about page that reads no state and takes no callbacks: a padded full-screen column with a
 * title and two lines of description.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AboutScreen() {
    // The 16 dp padding gives edge margins; spacedBy puts 8 dp only between the three texts, not
    // above the first or below the last.
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Fitness Tracker", style = MaterialTheme.typography.titleLarge)
        Text("Plan workouts for a day or for weekdays, get a morning summary and a reminder for each exercise, log what you did and follow your progress.")
        Text("Every finished workout earns XP: level up, keep your streak, unlock achievements, and beware of poison.")
    }
}
