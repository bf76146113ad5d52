/*
 * Renders one achievement toast as a row: the achievement's icon at large size, then a column with
 * a fixed heading, its title and its description in shrinking font sizes, and finally its point
 * value.
 */
package com.lannera.tracker.ui.gamification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannera.tracker.gamification.AchievementCatalog

internal class AchievementToastRowContent(
    private val achievement: AchievementCatalog.Achievement,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(text = achievement.icon, fontSize = 32.sp)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                PixelText(
                    text = "Achievement Unlocked!",
                    fontSize = 9.sp,
                    color = NES_YELLOW,
                )
                PixelText(text = achievement.title, fontSize = 11.sp, color = NES_WHITE)
                PixelText(
                    text = achievement.description,
                    fontSize = 8.sp,
                    color = NES_GRAY,
                )
            }
            // The weighted spacer takes all leftover row width, pushing the points label against
            // the far end.
            Spacer(modifier = Modifier.weight(1f))
            // The point total gets a plus sign in front and pts after it, so 50 points shows as
            // +50pts.
            PixelText(
                text = "+${achievement.points}pts",
                fontSize = 9.sp,
                color = NES_GREEN,
            )
        }
    }
}
