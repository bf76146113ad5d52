package com.lannera.tracker

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import com.lannera.tracker.data.database.AppDatabase
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.gamification.NesAudio
import com.lannera.tracker.gamification.dataStore
import com.lannera.tracker.ui.screens.MainActivity
import com.lannera.tracker.viewmodels.GamificationViewModel
import com.lannera.tracker.viewmodels.WorkoutViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/**
 * Static singletons outlive one Robolectric test: forget the database and WorkManager, and empty
 * the player's DataStore before the app starts.
 */
class FreshAppRule : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        forgetDatabase()
        runBlocking { context.dataStore.edit { it.clear() } }
        forgetWorkManager()
        NesAudio.soundsEnabled = true
    }
}

/**
 * Forgets the open database, so the next use opens it as a new process would. With [delete] it is
 * closed and its file goes too; else it stays open for the old activity's flows, since Room would
 * reopen a closed one under them and its onOpen would seed a second time.
 */
fun forgetDatabase(delete: Boolean = true) {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    val database = field.get(null) as AppDatabase? ?: return
    // Under Robolectric the app's applicationContext may be an earlier test's: take the path it used.
    val file = File(database.openHelper.writableDatabase.path!!)
    field.set(null, null)
    if (!delete) return
    database.close()
    SQLiteDatabase.deleteDatabase(file)
}

/** Forgets WorkManager's instance, so the app initializes it again on first use, as a new process would. */
fun forgetWorkManager() {
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/** The 12 default exercises, once the database's first open has seeded them. */
suspend fun AppDatabase.seededExercises(): List<Exercise> = exerciseDao().getAllExercises().first { it.size == 12 }

/**
 * DataStore 1.1 can drop a write that overlaps a new collection's first read, so that collector
 * never sees it: give a just-created GamificationManager's collector time to start before writing.
 */
fun letProfileCollectorStart() = Thread.sleep(500)

/** MainActivity started on a fresh app, with the user's ways around it. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    val fresh = FreshAppRule()
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(fresh).around(compose)

    val db: AppDatabase get() = AppDatabase.getDatabase(fresh.context)
    val workoutVm: WorkoutViewModel get() = ViewModelProvider(compose.activity)[WorkoutViewModel::class.java]
    val gameVm: GamificationViewModel get() = ViewModelProvider(compose.activity)[GamificationViewModel::class.java]

    fun open(button: String) {
        compose.onNodeWithText(button).performScrollTo().performClick()
    }

    /** Taps the text, scrolled into view first where it sits in a list. */
    fun click(text: String) {
        if (compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()) scrollToText(text)
        val node = compose.onNodeWithText(text)
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Types into the field with this label, scrolled into view first. */
    fun type(label: String, text: String) {
        if (compose.onAllNodes(hasText(label)).fetchSemanticsNodes().isEmpty()) scrollToText(label)
        compose.onNodeWithText(label).performTextInput(text)
    }

    /** Waits for background work (Room, DataStore) until the check holds. */
    fun waitFor(check: suspend () -> Boolean) {
        compose.waitUntil(10_000) { runBlocking { check() } }
    }

    fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Scrolls whichever lazy list holds the text (screen or dialog) until it shows. */
    fun scrollToText(text: String) {
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        val found = lists.fetchSemanticsNodes().indices.any {
            runCatching { lists[it].performScrollToNode(hasText(text, substring = true)) }.isSuccess
        }
        check(found) { "No list holds \"$text\"" }
    }
}
