/*
 * Binds an AlertTypeSelector to a MutableState owned by the caller, so that picking a type writes
 * straight back into that state.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.lannera.tracker.data.models.AlertType

@Composable
internal fun LazyItemScope.AlertTypeItem(
    alertTypeState: MutableState<AlertType>
) {
    // Delegation sends reads and the lambda's writes through alertTypeState, so a new selection
    // recomposes whoever reads it.
    var alertType by alertTypeState

    AlertTypeSelector(
        selectedType = alertType,
        onTypeSelected = { alertType = it }
    )
}
