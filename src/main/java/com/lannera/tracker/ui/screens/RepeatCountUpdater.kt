/*
 * Builds a callback that writes each count it receives into the given MutableState as it is, with
 * no range check.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal fun repeatCountUpdater(repeatCountState: MutableState<Int>): (Int) -> Unit {
    var repeatCount by repeatCountState
    return { count ->
        repeatCount = count
    }
}
