/*
 * Flips the shared expanded flag on each call and ignores the Boolean it receives.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.runtime.MutableState

class QuickLogExpandToggle(private val expanded: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        expanded.value = !expanded.value
    }
}
