/*
 * Ignores any String it receives, so it serves as an empty String callback.
 */
package com.lannera.tracker.ui.screens

// ── Quick log dialog ──────────────────────────────────────────────────────────
object QuickLogNoOp : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
