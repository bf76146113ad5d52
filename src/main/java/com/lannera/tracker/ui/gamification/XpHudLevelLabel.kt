/*
 * Composable content that shows the level from a LevelInfo as a small, centered, black pixel-text
 * badge.
 */
package com.lannera.tracker.ui.gamification

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannera.tracker.gamification.LevelInfo

internal class XpHudLevelLabel(
    private val info: LevelInfo,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The newline stacks two lines, so level 7 shows LVL above 7, and center alignment lines
        // them up.
        PixelText(
            text = "LVL\n${info.level}",
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            color = NES_BLACK,
            fontSize = 8.sp,
            textAlign = TextAlign.Center,
        )
    }
}
