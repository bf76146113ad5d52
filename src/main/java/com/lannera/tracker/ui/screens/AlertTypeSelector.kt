/*
 * Renders one radio row for each AlertType value under a heading and holds no selection of its
 * own: the caller owns selectedType and must pass the new value back for the mark to move. Each
 * row's click goes through an AlertTypeSelectAction, so the tap sound plays before the type is
 * reported.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lannera.tracker.data.models.AlertType

/** A radio row per alert type; the row and its button both select the type. */
@Composable
internal fun AlertTypeSelector(
    selectedType: AlertType,
    onTypeSelected: (AlertType) -> Unit
) {
    Column {
        Text("Alert Type")
        AlertType.values().forEach { type ->
            val select = AlertTypeSelectAction(onTypeSelected, type)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = type == selectedType, onClick = select),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = type == selectedType, onClick = select)
                Text(type.displayName)
            }
        }
    }
}
