/*
 * Int identity function: invoking it returns the given value unchanged.
 */
package com.lannera.tracker.ui.gamification

internal object AchievementToastIdentity2 : Function1<Int, Int> {
    override fun invoke(value: Int): Int = value
}
