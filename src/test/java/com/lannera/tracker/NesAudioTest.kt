/*
 * Checks that NesAudio's sounds reach AudioTrack.play by counting play calls through a Robolectric
 * shadow, and that turning sounds off, or a play that throws, leaves later sounds working. Plays
 * can happen after the call returns, so playsAfter resets the shared counter, plays one sound,
 * sleeps and then reads the count.
 */
package com.lannera.tracker

import android.media.AudioTrack
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lannera.tracker.gamification.NesAudio
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/** Robolectric's AudioTrack stands in for the speaker; this one also counts what starts playing. */
@Implements(AudioTrack::class)
class CountingAudioTrack : ShadowAudioTrack() {
    /**
     * Counts before delegating, so a play that the base shadow makes throw is still counted once.
     */
    @Implementation
    override fun play() {
        plays.incrementAndGet()
        super.play()
    }

    companion object {
        /**
         * Held in the companion object so one counter is shared by every AudioTrack, across
         * threads.
         */
        val plays = AtomicInteger()
    }
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [CountingAudioTrack::class])
class NesAudioTest {
    private fun playsAfter(sound: () -> Unit, settleMs: Long = 1_500): Int {
        CountingAudioTrack.plays.set(0)
        sound()
        // Sleeping gives plays that happen after sound() returns time to be counted. The shorter
        // 300 ms wait is used only where no play is expected.
        Thread.sleep(settleMs)
        return CountingAudioTrack.plays.get()
    }

    @After
    fun restore() {
        // Both switches are global, so they are reset after every test; otherwise a failed
        // assertion could leave sounds off or play throwing for the next test.
        NesAudio.soundsEnabled = true
        ShadowAudioTrack.enableIllegalStateOnPlay(false)
    }

    @Test
    fun tonesPlayThroughAudioTrackUnlessSoundsAreOff() {
        assertEquals(1, playsAfter(NesAudio::tap))
        assertEquals(4, playsAfter(NesAudio::levelUp))
        assertEquals(5, playsAfter(NesAudio::achievement))
        assertEquals(1, playsAfter(NesAudio::poison))
        NesAudio.soundsEnabled = false
        assertEquals(0, playsAfter(NesAudio::tap, settleMs = 300))
    }

    @Test
    fun aFailingSpeakerStaysSilentAndLaterSoundsStillPlay() {
        ShadowAudioTrack.enableIllegalStateOnPlay(true)
        // The throwing play is still counted once. After the switch is turned off, the next sound
        // plays normally.
        assertEquals(1, playsAfter(NesAudio::tap))
        ShadowAudioTrack.enableIllegalStateOnPlay(false)
        assertEquals(1, playsAfter(NesAudio::menuOpen))
    }
}
