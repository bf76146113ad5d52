/*
 * Fills a lazy list with the quick-log dialog's inputs: an exercise picker, a row with sets and
 * reps fields, a weight field and a notes field. Every field shows its MutableState's current
 * value and writes each edit back to it. The caller therefore owns all of the state and reads the
 * entered values from those same objects. Because the class implements (LazyListScope) -> Unit, an
 * instance can stand in for a list-builder lambda.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lannera.tracker.data.models.Exercise

/** Builds the quick-log dialog's list; the states are read inside each item as it composes. */
internal class QuickLogDialogItems(
    private val expanded: MutableState<Boolean>,
    private val selectedExercise: MutableState<Exercise?>,
    private val exercises: State<List<Exercise>>,
    private val actualSets: MutableState<String>,
    private val actualReps: MutableState<String>,
    private val actualWeight: MutableState<String>,
    private val notes: MutableState<String>,
) : (LazyListScope) -> Unit {
    /**
     * Items are added in display order, so reordering these calls reorders the dialog.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { QuickLogExercisePicker(expanded, selectedExercise, exercises) }
        scope.item {
            // Both fields take weight 1f, which splits the row's width evenly with an 8dp gap
            // between them.
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment     = Alignment.Top
            ) {
                // Keeps digits only, so typing or pasting "3x" stores "3", and clearing the field
                // stores an empty string.
                OutlinedTextField(
                    value         = actualSets.value,
                    onValueChange = { input -> actualSets.value = input.filter(Char::isDigit) },
                    label         = { Text("Sets Done") },
                    singleLine    = true,
                    modifier      = Modifier.weight(1f)
                )
                // Digits and hyphens pass, so a range such as "8-10" survives while "8 reps"
                // becomes "8".
                OutlinedTextField(
                    value         = actualReps.value,
                    onValueChange = { input ->
                        actualReps.value = input.filter { character -> character.isDigit() || character == '-' }
                    },
                    label         = { Text("Actual Reps") },
                    singleLine    = true,
                    modifier      = Modifier.weight(1f)
                )
            }
        }
        scope.item {
            // Weight is stored unfiltered, so units like "20kg" are kept as typed.
            OutlinedTextField(
                value           = actualWeight.value,
                onValueChange   = { actualWeight.value = it },
                label           = { Text("Weight Used / Load (optional)") },
                singleLine      = true,
                modifier        = Modifier.fillMaxWidth()
            )
        }
        scope.item {
            // Notes may span several lines and always show at least two.
            OutlinedTextField(
                value         = notes.value,
                onValueChange = { notes.value = it },
                label         = { Text("Notes (optional)") },
                singleLine    = false,
                minLines      = 2,
                modifier      = Modifier.fillMaxWidth()
            )
        }
    }
}
