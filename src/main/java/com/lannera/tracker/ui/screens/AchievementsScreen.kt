/*
 * Draws the achievements screen: a header with unlocked count and point total, a yellow progress
 * bar, and a lazy list of achievement rows grouped under category headers. It reads two StateFlows
 * from the view model, the achievement items and the manager's profile, and recomposes when either
 * emits. The header counts and points come from the profile's unlocked ids matched against
 * AchievementCatalog.all, while each row's locked or unlocked look comes from that item's own
 * flag. Categories are listed in the enum's declaration order.
 */
package com.lannera.tracker.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannera.tracker.gamification.AchievementCatalog
import com.lannera.tracker.viewmodels.GamificationViewModel

/**
 * Palette shared by the composables below; NES_BLUE and PixelFont are internal so other files in
 * the module can reuse them.
 */
private val NES_BLACK     = Color(0xFF0D0D0D)
private val NES_DARK_GRAY = Color(0xFF383838)
private val NES_GRAY      = Color(0xFF888888)
private val NES_WHITE     = Color(0xFFFCFCFC)
private val NES_YELLOW    = Color(0xFFF8C840)
private val NES_GREEN     = Color(0xFF58D858)
internal val NES_BLUE     = Color(0xFF3078F8)
internal val PixelFont: GenericFontFamily = FontFamily.Monospace

@Composable
fun AchievementsScreen(gamificationVm: GamificationViewModel) {
    val items      by gamificationVm.allAchievements.collectAsState()
    val profile    by gamificationVm.manager.profile.collectAsState()
    // Adds the points of catalog entries whose id is in the profile's unlocked set, so two
    // unlocked entries worth 10 and 25 give 35, and an empty set gives 0.
    val totalPoints = AchievementCatalog.all
        .filter { profile.unlockedIds.contains(it.id) }
        .sumOf { it.points }
    // Counts every id in the unlocked set, whether or not it matches a catalog entry.
    val unlocked   = profile.unlockedIds.size
    val total      = AchievementCatalog.all.size
    // Regroups only when a new items list arrives, not on every recomposition from profile
    // changes.
    val grouped    = remember(items) { items.groupBy { it.achievement.category } }

    Column(Modifier.fillMaxSize().background(NES_BLACK)) {
        Surface(color = NES_DARK_GRAY) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text("ACHIEVEMENTS", fontFamily = PixelFont, fontSize = 14.sp,
                        fontWeight = FontWeight.Bold, color = NES_YELLOW)
                    Text("$unlocked / $total unlocked", fontFamily = PixelFont,
                        fontSize = 9.sp, color = NES_GRAY)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("$totalPoints", fontFamily = PixelFont, fontSize = 22.sp,
                        fontWeight = FontWeight.Bold, color = NES_GREEN)
                    Text("pts", fontFamily = PixelFont, fontSize = 9.sp, color = NES_GRAY)
                }
            }
        }
        // Progress bar filled by the share of unlocked achievements
        val progress = if (total > 0) unlocked.toFloat() / total else 0f
        // With 3 of 12 unlocked, progress is 0.25 and the yellow bar fills a quarter of the width;
        // the total > 0 check above keeps an empty catalog from dividing by zero.
        Box(Modifier.fillMaxWidth().height(6.dp).background(NES_DARK_GRAY)) {
            Box(Modifier.fillMaxWidth(progress).fillMaxHeight().background(NES_YELLOW))
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Walking the enum rather than the map fixes the section order, and return@forEach
            // skips a category with no items so no empty header is drawn.
            AchievementCatalog.AchievementCategory.values().forEach { category ->
                val catItems = grouped[category] ?: return@forEach
                item { CategoryHeader(category) }
                // Each achievement becomes its own lazy item, so only visible rows are composed.
                items(catItems) { item -> AchievementRow(item) }
            }
        }
    }
}

@Composable
internal fun AchievementRow(item: GamificationViewModel.AchievementUiItem) {
    val ach      = item.achievement
    val unlocked = item.unlocked
    val bg       = if (unlocked) NES_DARK_GRAY else NES_BLACK
    // Unlocked cards get a semi-transparent yellow border; locked ones blend into the dark gray.
    val border   = if (unlocked) NES_YELLOW.copy(alpha = 0.7f) else NES_DARK_GRAY
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape    = RoundedCornerShape(3.dp),
        color    = bg,
        border   = BorderStroke(1.dp, border)
    ) {
        Row(
            Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Locked rows hide the icon and description behind placeholders, but the title and
            // point value stay visible, only dimmed.
            Text(
                text     = if (unlocked) ach.icon else "❓",
                fontSize = 28.sp,
                color    = if (unlocked) Color.Unspecified else NES_DARK_GRAY
            )
            // Weight 1 lets the text column take the space left after the icon and points, pushing
            // the points to the right edge.
            Column(Modifier.weight(1f)) {
                Text(ach.title, fontFamily = PixelFont, fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (unlocked) NES_WHITE else NES_GRAY)
                Text(if (unlocked) ach.description else "???",
                    fontFamily = PixelFont, fontSize = 8.sp,
                    color = if (unlocked) NES_GRAY else NES_DARK_GRAY)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("${ach.points}", fontFamily = PixelFont, fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (unlocked) NES_GREEN else NES_DARK_GRAY)
                Text("pts", fontFamily = PixelFont, fontSize = 7.sp, color = NES_GRAY)
            }
        }
    }
}

@Composable
internal fun CategoryHeader(category: AchievementCatalog.AchievementCategory) {
    Text(category.label.uppercase(), fontFamily = PixelFont, fontSize = 11.sp,
        fontWeight = FontWeight.Bold, color = NES_BLUE, modifier = Modifier.padding(top = 8.dp))
}
