/*
 * Defines a fixed catalog of achievements, each pairing display text and a point value with a
 * predicate over a per-workout context. After a workout, a caller builds one AchievementContext,
 * including the ids the player already holds, and passes it to evaluate. Evaluate returns the
 * newly earned achievements in catalog order. The catalog keeps no state of its own, so
 * remembering what was unlocked is left to whoever supplies alreadyUnlocked.
 */
package com.lannera.tracker.gamification

object AchievementCatalog {

    /**
     * The order here sets the order of evaluate's result. Threshold predicates use >=, so an
     * achievement missed once still fires on a later workout, and one context can satisfy several
     * at once: streakDays 7 with nothing unlocked yields streak_3 and streak_7 together. Level
     * entries fire only on the workout that crosses the mark, e.g. levelBefore 4 and levelAfter 6
     * earns level_5, while 5 to 6 does not. first_blood needs totalWorkouts to be exactly 1.
     * Durations are in seconds, so 1800 is 30 minutes.
     */
    val all: List<Achievement> = listOf(

        // ── FIRST STEPS ───────────────────────────────────────────────────────
        Achievement("first_blood", "First Blood", "Complete your very first workout. The dungeon awaits, hero.", "⚔️", 10, AchievementCategory.FIRST_STEPS) { ctx -> ctx.totalWorkouts == 1 },
        Achievement("level_5", "Seasoned Adventurer", "Reach Level 5. You've learned the basics. Now things get interesting.", "🛡️", 25, AchievementCategory.FIRST_STEPS) { ctx -> ctx.levelAfter >= 5 && ctx.levelBefore < 5 },
        Achievement("first_boss", "Dragon Slayer", "Complete a BOSS-tier workout. That was no trash mob.", "🐉", 50, AchievementCategory.FIRST_STEPS) { ctx -> ctx.workoutTier == WorkoutTier.BOSS },

        // ── CONSISTENCY ───────────────────────────────────────────────────────
        Achievement("streak_3", "Hat Trick", "3 days in a row. You're building a habit, adventurer.", "🔥", 15, AchievementCategory.CONSISTENCY) { ctx -> ctx.streakDays >= 3 },
        Achievement("streak_7", "Seven Deadly Gains", "7-day streak. A full week without skipping a day.", "📅", 40, AchievementCategory.CONSISTENCY) { ctx -> ctx.streakDays >= 7 },
        Achievement("streak_30", "Ironclad", "30-day streak. You're not playing around.", "🏆", 150, AchievementCategory.CONSISTENCY) { ctx -> ctx.streakDays >= 30 },
        Achievement("streak_100", "Legendary Grinder", "100-day streak. This isn't a game anymore. Or is it?", "💎", 500, AchievementCategory.CONSISTENCY) { ctx -> ctx.streakDays >= 100 },
        Achievement("workouts_10", "Regular", "10 total workouts completed. The inn keeper recognises you now.", "🧭", 20, AchievementCategory.CONSISTENCY) { ctx -> ctx.totalWorkouts >= 10 },
        Achievement("workouts_50", "Veteran", "50 workouts. You've cleared more dungeons than most.", "🗡️", 75, AchievementCategory.CONSISTENCY) { ctx -> ctx.totalWorkouts >= 50 },
        Achievement("workouts_100", "Champion", "100 workouts. The bards are singing songs about you.", "🎵", 200, AchievementCategory.CONSISTENCY) { ctx -> ctx.totalWorkouts >= 100 },

        // ── STRENGTH / POWER ──────────────────────────────────────────────────
        Achievement("reps_100", "Century Rep", "100+ total reps in a single workout. Your arms are now cannons.", "💪", 30, AchievementCategory.STRENGTH) { ctx -> ctx.totalRepsThisWorkout >= 100 },
        Achievement("reps_500", "Rep Monster", "500 reps in one session. Do you even rest, bro?", "🦾", 100, AchievementCategory.STRENGTH) { ctx -> ctx.totalRepsThisWorkout >= 500 },
        Achievement("weight_1000", "A Thousand Pounds", "Moved 1,000 lbs total in a single workout. A thousand pounds of glory.", "🏋️", 60, AchievementCategory.STRENGTH) { ctx -> ctx.totalWeightThisWorkout >= 1000.0 },
        Achievement("weight_10000", "Half a Ton Hero", "10,000 lbs total volume in one session. Legendary.", "⚡", 250, AchievementCategory.STRENGTH) { ctx -> ctx.totalWeightThisWorkout >= 10000.0 },

        // ── ENDURANCE ─────────────────────────────────────────────────────────
        Achievement("duration_30", "Half-Hour Hero", "30 minutes in a single session. You stayed when others quit.", "⏱️", 20, AchievementCategory.ENDURANCE) { ctx -> ctx.durationSeconds >= 1800 },
        Achievement("duration_60", "The Hour Long Haul", "A full hour of solid work. Respect.", "⌛", 50, AchievementCategory.ENDURANCE) { ctx -> ctx.durationSeconds >= 3600 },
        Achievement("duration_120", "Marathon Mode", "Two hours of continuous training. You are the dungeon now.", "🏃", 150, AchievementCategory.ENDURANCE) { ctx -> ctx.durationSeconds >= 7200 },

        // ── EXPLORER (exercise variety) ───────────────────────────────────────
        Achievement("five_exercises", "Full Party", "5+ exercises in one plan. You've assembled the whole adventuring party.", "👥", 25, AchievementCategory.EXPLORER) { ctx -> ctx.exerciseCount >= 5 },
        Achievement("ten_exercises", "Raid Leader", "10+ exercises in one plan. That's a raid, not a workout.", "🗺️", 75, AchievementCategory.EXPLORER) { ctx -> ctx.exerciseCount >= 10 },
        Achievement("level_10", "Journeyman", "Reach Level 10. A real adventurer now.", "📜", 50, AchievementCategory.EXPLORER) { ctx -> ctx.levelAfter >= 10 && ctx.levelBefore < 10 },
        Achievement("level_20", "Elite", "Level 20 reached. You've unlocked the hard content.", "🌟", 100, AchievementCategory.EXPLORER) { ctx -> ctx.levelAfter >= 20 && ctx.levelBefore < 20 },

        // ── LEGENDARY ─────────────────────────────────────────────────────────
        Achievement("level_50", "Max Level", "Level 50! You've hit the cap. But there's always NG+.", "👑", 1000, AchievementCategory.LEGENDARY) { ctx -> ctx.levelAfter >= 50 && ctx.levelBefore < 50 },
        Achievement("big_xp_day", "Big Day at the Dungeon", "Earn 500+ XP in a single workout. Boss-level effort.", "💥", 100, AchievementCategory.LEGENDARY) { ctx -> ctx.newXpAwarded >= 500 },
        Achievement("comeback_kid", "Comeback Kid", "Complete a workout after having Poison active. You cured yourself through sheer sweat.", "🧪", 40, AchievementCategory.LEGENDARY) { ctx -> ctx.profile.poisonActive },
    )

    /**
     * Because && short-circuits, an achievement whose id is already in alreadyUnlocked is skipped
     * before its check runs, so repeats are held back only as well as that set is kept up to date.
     * The result keeps catalog order and is empty when nothing new qualifies. No state changes
     * here.
     */
    fun evaluate(ctx: AchievementContext): List<Achievement> =
        all.filter { !ctx.alreadyUnlocked.contains(it.id) && it.check(ctx) }

    /**
     * The id is the value matched against alreadyUnlocked. Since this is a data class with a
     * function property, equality also compares the check lambda by reference. Two entries with
     * identical text but separate lambdas are therefore not equal.
     */
    data class Achievement(
        val id: String,
        val title: String,
        val description: String,
        val icon: String,
        val points: Int,
        val category: AchievementCategory,
        val check: (AchievementContext) -> Boolean
    )

    /**
     * Groups catalog entries; label is the human-readable name stored with each constant.
     */
    enum class AchievementCategory(val label: String) {
        FIRST_STEPS("First Steps"),
        CONSISTENCY("Consistency"),
        STRENGTH("Strength & Power"),
        ENDURANCE("Endurance"),
        EXPLORER("Explorer"),
        LEGENDARY("Legendary")
    }

    /**
     * A snapshot of one finished workout and the player around it, read directly by the
     * predicates, so units matter. durationSeconds is in seconds, and totalWeightThisWorkout is
     * compared as a Double against thresholds such as 1000.0. The level achievements test the
     * crossing, so they need both levelBefore and levelAfter. comeback_kid reads
     * profile.poisonActive, so it follows whatever poison state the supplied profile carries at
     * evaluation time.
     */
    data class AchievementContext(
        val profile: PlayerProfile,
        val newXpAwarded: Int,
        val workoutTier: WorkoutTier,
        val exerciseCount: Int,
        val totalRepsThisWorkout: Int,
        val totalWeightThisWorkout: Double,
        val durationSeconds: Int,
        val streakDays: Int,
        val totalWorkouts: Int,
        val levelBefore: Int,
        val levelAfter: Int,
        val alreadyUnlocked: Set<String>,
    )
}
