/*
 * Another Int identity function; invoke hands back its argument as is.
 */
package com.lannera.tracker.ui.gamification

internal object AchievementToastIdentity3 : Function1<Int, Int> {
    override fun invoke(value: Int): Int = value
}
