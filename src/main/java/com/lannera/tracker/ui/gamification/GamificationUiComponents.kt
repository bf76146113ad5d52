/*
 * Compose widgets for a retro-styled gamification layer. They include a persistent HUD bar for
 * level, XP, streak and poison state, and transient overlays for level-ups, achievements, workout
 * summaries and XP gains. All text is drawn through PixelText, and colours come from the shared
 * palette constants. The overlays never hide themselves. They only report through onDismiss or
 * onDone, after a timer or a tap, and the caller must flip its visible flag or clear its nullable
 * input for them to go away. Only WorkoutCompleteCard lacks a timer and closes on a tap alone.
 */
package com.lannera.tracker.ui.gamification

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannera.tracker.gamification.AchievementCatalog
import com.lannera.tracker.gamification.LevelInfo
import com.lannera.tracker.gamification.WorkoutResult
import com.lannera.tracker.gamification.WorkoutTier
import kotlinx.coroutines.delay

// ── NES color palette ─────────────────────────────────────────────────────────

internal val NES_BLACK        = Color(0xFF0D0D0D)
internal val NES_WHITE        = Color(0xFFFCFCFC)
internal val NES_YELLOW       = Color(0xFFF8C840)
internal val NES_ORANGE       = Color(0xFFFC7460)
internal val NES_GREEN        = Color(0xFF58D858)
internal val NES_BLUE         = Color(0xFF3078F8)
internal val NES_LIGHT_BLUE   = Color(0xFF60D8F8)
internal val NES_PURPLE       = Color(0xFFA840A8)
internal val NES_POISON_GREEN = Color(0xFF58FC18)
internal val NES_RED          = Color(0xFFD82800)
internal val NES_GRAY         = Color(0xFF888888)
internal val NES_DARK_GRAY    = Color(0xFF383838)

/**
 * This is the platform's generic monospace family, not a bundled font. Every PixelText call uses
 * it, so changing it restyles all text in these widgets.
 */
private val PixelFont = FontFamily.Monospace

// ── Generic pixel text helper ─────────────────────────────────────────────────

@Composable
internal fun PixelText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = NES_WHITE,
    fontSize: androidx.compose.ui.unit.TextUnit = 10.sp,
    textAlign: TextAlign = TextAlign.Start
) {
    // Weight is always bold and line height is always 1.4 times the font size. For example, 10.sp
    // gives 14.sp lines and 48.sp gives 67.2.sp lines.
    Text(
        text       = text,
        modifier   = modifier,
        color      = color,
        fontSize   = fontSize,
        fontFamily = PixelFont,
        fontWeight = FontWeight.Bold,
        textAlign  = textAlign,
        lineHeight = (fontSize.value * 1.4f).sp
    )
}

// ══════════════════════════════════════════════════════════════════════════════
// 1. XP HUD BAR — level badge + filling XP progress bar
// ══════════════════════════════════════════════════════════════════════════════

@Composable
fun XpHudBar(
    levelInfo:    LevelInfo,
    streakDays:   Int,
    poisonActive: Boolean,
    modifier:     Modifier = Modifier
) {
    // The target is clamped first, so a fraction such as 1.2 fills the track fully and a negative
    // one leaves it empty. The bar starts at its first target without animating, and later changes
    // glide there over 800 ms.
    val animProgress by androidx.compose.animation.core.animateFloatAsState(
        targetValue   = levelInfo.progressFraction.coerceIn(0f, 1f),
        animationSpec = androidx.compose.animation.core.tween(800, easing = androidx.compose.animation.core.FastOutSlowInEasing),
        label         = "xp_fill"
    )

    // Poison pulse
    val poisonAlpha by androidx.compose.animation.core.rememberInfiniteTransition(label = "poison_pulse")
        .animateFloat(
            initialValue  = 0.4f, targetValue = 1f,
            animationSpec = androidx.compose.animation.core.infiniteRepeatable(
                animation  = androidx.compose.animation.core.tween(600, easing = androidx.compose.animation.core.LinearEasing),
                repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
            ),
            label         = "poison_alpha"
        )

    Surface(
        modifier       = modifier.fillMaxWidth(),
        color          = NES_BLACK,
        tonalElevation = 0.dp
    ) {
        // Left to right, the row holds the badge, the weighted progress track taking all leftover
        // width, the XP numbers, an optional streak and an optional skull.
        Row(
            modifier          = Modifier.padding(horizontal = 8.dp, vertical = 4.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Level badge
            Surface(
                shape = androidx.compose.foundation.shape.RoundedCornerShape(2.dp),
                color = NES_YELLOW
            ) {
                // The badge prints the level number after "LV", so level 7 shows "LV7".
                PixelText(
                    text     = "LV${levelInfo.level}",
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    color    = NES_BLACK,
                    fontSize = 9.sp
                )
            }

            // XP progress bar
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(14.dp)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(2.dp))
                    .background(NES_DARK_GRAY),
                contentAlignment = Alignment.TopStart
            ) {
                // The fill's width is the animated fraction of the track, so 0.25 covers a quarter
                // of it. The gradient switches from blue to green tones while poisoned.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(animProgress)
                        .background(
                            Brush.horizontalGradient(
                                if (poisonActive) listOf(NES_POISON_GREEN, NES_GREEN)
                                else listOf(NES_BLUE, NES_LIGHT_BLUE)
                            )
                        )
                )
                // Segment lines
                Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
                    // Each pass adds an equal-weight spacer followed by a 1 dp divider. Three
                    // passes place lines near one third, two thirds and the right edge of the
                    // track.
                    repeat(3) {
                        Spacer(Modifier.weight(1f))
                        Divider(
                            modifier = Modifier.fillMaxHeight().width(1.dp),
                            color    = NES_BLACK.copy(alpha = 0.4f)
                        )
                    }
                }
            }

            // XP numbers
            PixelText(
                text     = "${levelInfo.xpIntoLevel}/${levelInfo.xpRequiredForNextLevel}",
                color    = NES_GRAY,
                fontSize = 8.sp
            )

            // Streak (compact)
            if (streakDays > 0) {
                // The streak shows from one day upward. The summary card shows it only above one
                // day.
                PixelText("🔥$streakDays", color = NES_ORANGE, fontSize = 9.sp)
            }

            // Poison
            if (poisonActive) {
                // The skull fades with poisonAlpha, while the fill gradient above stays at full
                // strength.
                PixelText("☠", color = NES_POISON_GREEN.copy(alpha = poisonAlpha), fontSize = 12.sp)
            }
        }
    }
}

// ══════════════════════════════════════════════════════════════════════════════
// 2. LEVEL UP OVERLAY — full-screen flash, auto-dismisses after delay
// ══════════════════════════════════════════════════════════════════════════════

@Composable
fun LevelUpOverlay(
    newLevel:  Int,
    visible:   Boolean,
    onDismiss: () -> Unit,
    durationMs: Long = 2800L
) {
    // The effect is keyed on visible, so turning visible false before the 2.8 s delay ends cancels
    // the timer and no late onDismiss fires. A tap also calls onDismiss, so the caller may get two
    // calls unless it hides the overlay on the first.
    LaunchedEffect(visible) {
        if (visible) {
            delay(durationMs)
            onDismiss()
        }
    }

    // The overlay enters with a 120 ms fade plus a scale-up from 85 % and exits with a slower 400
    // ms fade.
    AnimatedVisibility(visible = visible, enter = fadeIn(androidx.compose.animation.core.tween(120)) + scaleIn(initialScale = 0.85f), exit = fadeOut(androidx.compose.animation.core.tween(400))) {
        // The near-opaque full-screen scrim is clickable, so a tap anywhere on it dismisses the
        // overlay.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(NES_BLACK.copy(alpha = 0.88f))
                .clickable { onDismiss() },
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment   = Alignment.CenterHorizontally,
                verticalArrangement   = Arrangement.spacedBy(16.dp)
            ) {
                // "LEVEL UP" flicker
                FlickerText(text = "LEVEL UP!", fontSize = 32.sp, color1 = NES_YELLOW, color2 = NES_WHITE)

                PixelText("YOU ARE NOW", color = NES_GRAY, fontSize = 12.sp, textAlign = TextAlign.Center)

                // Big level number
                PixelText(
                    text      = "LEVEL $newLevel",
                    color     = NES_GREEN,
                    fontSize  = 48.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(8.dp))

                PixelText(
                    "▼ TAP TO CONTINUE ▼",
                    color     = NES_WHITE.copy(alpha = 0.5f),
                    fontSize  = 9.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/** Simple two-color flicker */
@Composable
private fun FlickerText(text: String, fontSize: androidx.compose.ui.unit.TextUnit, color1: Color, color2: Color) {
    // The tick ramps from 0 to 1 in 300 ms and back again. It stays above 0.5 for the last 150 ms
    // up and the first 150 ms down, so each colour holds for about 300 ms in turn.
    val transition = androidx.compose.animation.core.rememberInfiniteTransition(label = "flicker")
    val tick by transition.animateFloat(
        initialValue  = 0f, targetValue = 1f,
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation  = androidx.compose.animation.core.tween(300, easing = androidx.compose.animation.core.LinearEasing),
            repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
        ), label = "flicker_tick"
    )
    PixelText(text, color = if (tick > 0.5f) color1 else color2, fontSize = fontSize, textAlign = TextAlign.Center)
}

// ══════════════════════════════════════════════════════════════════════════════
// 3. ACHIEVEMENT TOAST — slides in from top, auto-dismisses
// ══════════════════════════════════════════════════════════════════════════════

@Composable
fun AchievementToast(
    achievement: AchievementCatalog.Achievement?,
    onDismiss:   () -> Unit
) {
    // A non-null achievement means show and null means hide, so the caller clears the value to
    // slide the toast away.
    val visible = achievement != null
    // The last achievement stays shown while the toast slides out after the caller clears it.
    var shown by remember { mutableStateOf(achievement) }
    // This assignment runs during composition, so a newer non-null achievement replaces the shown
    // one on the same frame.
    if (achievement != null) shown = achievement
    // The effect is keyed on the achievement value. A different achievement restarts the 4 s
    // timer, while passing an equal value again does not restart it.
    LaunchedEffect(achievement) {
        if (achievement != null) {
            delay(4000L)
            onDismiss()
        }
    }

    AnimatedVisibility(
        visible = visible,
        enter   = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
        exit    = slideOutVertically(targetOffsetY = { -it }) + fadeOut()
    ) {
        // The shown value is null only until the first achievement arrives. After that, the exit
        // animation keeps drawing the last one.
        shown?.let { ach ->
            Surface(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                shape    = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
                color    = NES_DARK_GRAY,
                tonalElevation = 8.dp,
                border   = androidx.compose.foundation.BorderStroke(2.dp, NES_YELLOW)
            ) {
                Row(
                    modifier          = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Trophy icon
                    PixelText("🏆", fontSize = 20.sp)

                    // The text column takes all width between the trophy and the points, so long
                    // titles wrap instead of pushing the points off the row.
                    Column(modifier = Modifier.weight(1f)) {
                        PixelText("ACHIEVEMENT UNLOCKED", color = NES_YELLOW, fontSize = 8.sp)
                        PixelText(ach.title, color = NES_WHITE, fontSize = 10.sp)
                        PixelText(ach.description, color = NES_GRAY, fontSize = 8.sp)
                    }

                    // The achievement's points are labelled as XP here.
                    PixelText("+${ach.points} XP", color = NES_GREEN, fontSize = 10.sp)
                }
            }
        }
    }
}

// ══════════════════════════════════════════════════════════════════════════════
// 4. WORKOUT COMPLETE CARD — full post-workout summary dialog
// ══════════════════════════════════════════════════════════════════════════════

@Composable
fun WorkoutCompleteCard(
    result:    WorkoutResult?,
    onDismiss: () -> Unit
) {
    // A null result composes nothing, with no enter or exit animation. This card has no timer, so
    // it stays until a tap triggers onDismiss and the caller clears the result.
    if (result == null) return

    // The whole dimmed backdrop is clickable and calls onDismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NES_BLACK.copy(alpha = 0.92f))
            .clickable { onDismiss() },
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.88f)
                .wrapContentHeight(),
            shape  = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
            color  = NES_DARK_GRAY,
            border = androidx.compose.foundation.BorderStroke(3.dp, NES_YELLOW)
        ) {
            Column(
                modifier            = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Tier badge
                val tierColor = when (result.workoutTier) {
                    // Any tier not named in these branches falls through to light blue.
                    WorkoutTier.BOSS            -> NES_YELLOW
                    WorkoutTier.ORC, WorkoutTier.TROLL -> NES_ORANGE
                    else                        -> NES_LIGHT_BLUE
                }
                // The header joins the tier's emoji and label with a space.
                PixelText(
                    "${result.workoutTier.emoji} ${result.workoutTier.label}",
                    color     = tierColor,
                    fontSize  = 13.sp,
                    textAlign = TextAlign.Center
                )

                Divider(thickness = 1.dp, color = NES_GRAY)

                // XP earned row
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    PixelText("XP EARNED", color = NES_GRAY, fontSize = 9.sp)
                    PixelText("+${result.xpAwarded} XP", color = NES_GREEN, fontSize = 11.sp)
                }

                // Level row
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    PixelText("LEVEL", color = NES_GRAY, fontSize = 9.sp)
                    // With at least one level-up this reads, for example, "4 → 6 ⬆" in yellow.
                    // Otherwise it shows only levelAfter in white.
                    PixelText(
                        if (result.levelUps > 0) "${result.levelBefore} → ${result.levelAfter} ⬆"
                        else "${result.levelAfter}",
                        color    = if (result.levelUps > 0) NES_YELLOW else NES_WHITE,
                        fontSize = 11.sp
                    )
                }

                // XP progress row
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    PixelText("PROGRESS", color = NES_GRAY, fontSize = 9.sp)
                    // The progress values come from the result's levelInfo, not from the HUD's
                    // separate LevelInfo.
                    PixelText(
                        "${result.levelInfo.xpIntoLevel}/${result.levelInfo.xpRequiredForNextLevel}",
                        color = NES_LIGHT_BLUE, fontSize = 9.sp
                    )
                }

                // Streak row
                if (result.streakDays > 1) {
                    // The row appears only for streaks longer than one day, so a one-day streak
                    // appears only in the HUD.
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        PixelText("STREAK", color = NES_GRAY, fontSize = 9.sp)
                        PixelText("🔥 ${result.streakDays} DAYS", color = NES_ORANGE, fontSize = 11.sp)
                    }
                }

                // Poison warning
                if (result.poisonTriggered) {
                    // A tinted divider sets the poison notice apart. It shows only when this
                    // workout triggered poison.
                    Divider(thickness = 1.dp, color = NES_POISON_GREEN.copy(alpha = 0.5f))
                    PixelText(
                        "☠ YOU'VE BEEN POISONED!\nXP will drain slowly.\nComplete another workout to cure.",
                        color     = NES_POISON_GREEN,
                        fontSize  = 8.sp,
                        textAlign = TextAlign.Center
                    )
                }

                Divider(thickness = 1.dp, color = NES_GRAY)

                // New achievements
                if (result.newAchievements.isNotEmpty()) {
                    // The text pluralises on count, so 1 gives "1 ACHIEVEMENT UNLOCKED!" and 3
                    // gives "3 ACHIEVEMENTS UNLOCKED!". Titles are left to the toast.
                    val achText = "🏆 ${result.newAchievements.size} ACHIEVEMENT${if (result.newAchievements.size > 1) "S" else ""} UNLOCKED!"
                    PixelText(achText, color = NES_YELLOW, fontSize = 9.sp, textAlign = TextAlign.Center)
                }

                Spacer(Modifier.height(4.dp))

                // The hint is only text, since the tap is handled by the backdrop's clickable.
                PixelText(
                    "▼ TAP TO CONTINUE ▼",
                    color     = NES_WHITE.copy(alpha = 0.4f),
                    fontSize  = 8.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// ── Poison debuff banner ──────────────────────────────────────────────────────

@Composable
fun PoisonDebuffBadge(active: Boolean, modifier: Modifier = Modifier) {
    // The pulse lives inside the animated content, so it runs only while the badge is composed,
    // including during its exit animation.
    AnimatedVisibility(visible = active, modifier = modifier) {
        val alpha by androidx.compose.animation.core.rememberInfiniteTransition(label = "poison_icon")
            .animateFloat(
                initialValue  = 0.5f, targetValue = 1f,
                animationSpec = androidx.compose.animation.core.infiniteRepeatable(
                    animation  = androidx.compose.animation.core.tween(500, easing = androidx.compose.animation.core.LinearEasing),
                    repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
                ), label = "pi_alpha"
            )
        // The fill uses a quarter of the pulsing alpha, between 0.125 and 0.25, while the border
        // and text use the full 0.5 to 1 range. This keeps the label readable.
        Surface(
            color = NES_POISON_GREEN.copy(alpha = alpha * 0.25f),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(2.dp),
            border = androidx.compose.foundation.BorderStroke(1.dp, NES_POISON_GREEN.copy(alpha = alpha))
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                verticalAlignment     = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                PixelText("☠ POISONED", color = NES_POISON_GREEN.copy(alpha = alpha), fontSize = 8.sp)
            }
        }
    }
}

// ── XP fly-up number (floats up and fades out) ────────────────────────────────

@Composable
fun XpFlyUp(xpAmount: Int, visible: Boolean, onDone: () -> Unit) {
    // Both values are remembered across recompositions and driven by the manual loop below. Alpha
    // starts at 0, so the first frame after becoming visible shows nothing until the effect resets
    // it to 1.
    var offsetY by remember { mutableStateOf(0f) }
    var alpha   by remember { mutableStateOf(0f) }

    // A rise to true resets the text and runs 40 steps of about 20 ms, roughly 800 ms plus frame
    // timing. Turning visible false mid-run cancels the loop, and onDone is then never called.
    LaunchedEffect(visible) {
        if (visible) {
            offsetY = 0f; alpha = 1f
            val steps = 40
            repeat(steps) { i ->
                delay(20L)
                // Each step moves the text up 2.5 pixels in graphicsLayer translation, for 100
                // pixels over all 40 steps.
                offsetY -= 2.5f
                // Alpha at step i is 1 − i/40, so the last step (i = 39) leaves 0.025 rather than
                // exactly zero.
                alpha   = (1f - (i.toFloat() / steps)).coerceAtLeast(0f)
            }
            // The caller should set visible false here. Otherwise the faint text stays composed at
            // its final offset.
            onDone()
        }
    }

    // The number is composed only while visible, with no exit animation, so clearing the flag
    // removes it at once.
    if (visible) {
        // The full-size box centres the number on screen before the upward translation is applied.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            PixelText(
                "+$xpAmount XP",
                color     = NES_GREEN.copy(alpha = alpha),
                fontSize  = 20.sp,
                modifier  = Modifier.graphicsLayer(translationY = offsetY)
            )
        }
    }
}
