/*
 * Synthesizes short chiptune sound effects as 16-bit mono PCM and plays each one on its own
 * AudioTrack. Every public trigger first checks soundsEnabled, then launches a coroutine that
 * scales volumeLevel by a fixed factor for that sound. Fixed-pitch notes go through playTone and
 * generateWave, while the glide used by poison is built in playFrequencySweep; both paths end in
 * playBuffer. playBuffer returns as soon as playback starts, so multi-note sounds use delay to
 * space their notes, and separate calls can overlap.
 */
package com.lannera.tracker.gamification

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * NesAudio — 8-bit chiptune synthesizer using Android AudioTrack.
 *
 * Generates all sounds procedurally at runtime using square/sawtooth/triangle waves.
 */
object NesAudio {

    private const val SAMPLE_RATE = 44100
    /**
     * SupervisorJob stops one failing sound coroutine from cancelling the scope or the other
     * sounds, and Dispatchers.Default keeps synthesis off the caller's thread.
     */
    private val audioScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Checked only when a sound is triggered, so a sound that has already been launched still
     * plays.
     */
    var soundsEnabled: Boolean = true
    /**
     * No range is enforced here; any sample pushed past 16-bit range by a large value is clamped
     * when it is written.
     */
    var volumeLevel: Float = 0.5f

    // ── Wave types ──────────────────────────────────────────────────────────
    enum class Waveform { SQUARE, SAWTOOTH, TRIANGLE }

    // ── Public sound triggers ────────────────────────────────────────────────

    fun tap() {
        if (!soundsEnabled) return
        audioScope.launch { playTone(440f, 60, Waveform.SQUARE, volumeLevel * 0.2f) }
    }

    fun menuOpen() {
        if (!soundsEnabled) return
        audioScope.launch { playTone(880f, 80, Waveform.SQUARE, volumeLevel * 0.2f) }
    }

    fun tick() {
        if (!soundsEnabled) return
        audioScope.launch { playTone(1760f, 20, Waveform.SQUARE, volumeLevel * 0.1f) }
    }

    fun blip(freqHz: Float = 880f, durationMs: Int = 40, waveform: Waveform = Waveform.SQUARE) {
        if (!soundsEnabled) return
        audioScope.launch { playTone(freqHz, durationMs, waveform, volumeLevel * 0.25f) }
    }

    fun levelUp() {
        if (!soundsEnabled) return
        audioScope.launch {
            val notes = listOf(523f, 659f, 784f, 1047f)
            val durations = listOf(120, 120, 120, 300)
            // playTone returns once the note starts, so waiting dur + 20 ms lets each note finish
            // and leaves a 20 ms gap before the next one.
            notes.zip(durations).forEach { (freq, dur) ->
                playTone(freq, dur, Waveform.SQUARE, volumeLevel * 0.3f)
                delay(dur.toLong() + 20)
            }
        }
    }

    fun achievement() {
        if (!soundsEnabled) return
        audioScope.launch {
            val notes = listOf(660f, 770f, 880f, 1100f)
            // Each 80 ms note is followed by a 90 ms delay, which leaves a 10 ms gap between
            // notes.
            for (freq in notes) { playTone(freq, 80, Waveform.SQUARE, volumeLevel * 0.25f); delay(90) }
            delay(50)
            playTone(880f, 200, Waveform.TRIANGLE, volumeLevel * 0.2f)
        }
    }

    fun poison() {
        if (!soundsEnabled) return
        audioScope.launch {
            // The pitch falls from 260 Hz to 110 Hz over 260 ms, which is 11466 samples.
            playFrequencySweep(260f, 110f, 260, Waveform.SAWTOOTH, volumeLevel * 0.08f)
        }
    }

    fun poisonCure() {
        if (!soundsEnabled) return
        audioScope.launch {
            val notes = listOf(220f, 330f, 440f, 660f, 880f)
            for (freq in notes) { playTone(freq, 60, Waveform.SQUARE, volumeLevel * 0.15f); delay(70) }
        }
    }

    fun xpTick() {
        if (!soundsEnabled) return
        audioScope.launch { playTone(1320f, 25, Waveform.SQUARE, volumeLevel * 0.12f) }
    }

    // ── Core synthesis ───────────────────────────────────────────────────────

    private fun playTone(
        freqHz: Float,
        durationMs: Int,
        waveform: Waveform,
        gainFactor: Float = 0.25f
    ) {
        // For example, 60 ms gives 44100 × 60 / 1000.0 = 2646 samples.
        val numSamples = (SAMPLE_RATE * durationMs / 1000.0).toInt()
        val buffer = generateWave(freqHz, numSamples, waveform, gainFactor)
        playBuffer(buffer)
    }

    private fun playFrequencySweep(
        startFreq: Float, endFreq: Float, durationMs: Int,
        waveform: Waveform, gainFactor: Float
    ) {
        val numSamples = (durationMs * SAMPLE_RATE / 1000.0).toInt()
        val buffer = ShortArray(numSamples)
        var phase = 0.0
        for (i in buffer.indices) {
            // progress runs from 0 up to just below 1, so the last sample sits slightly above
            // endFreq.
            val progress = i.toFloat() / numSamples
            val freq = startFreq + (endFreq - startFreq) * progress
            // The phase advances by each sample's own frequency, so the pitch glides without jumps.
            phase = (phase + freq / SAMPLE_RATE) % 1.0
            val raw = when (waveform) {
                Waveform.SQUARE   -> if (phase < 0.5) 1.0 else -1.0
                Waveform.SAWTOOTH -> 2.0 * phase - 1.0
                Waveform.TRIANGLE -> if (phase < 0.5) 4.0 * phase - 1.0 else 3.0 - 4.0 * phase
            }
            // The envelope decays linearly from 1 toward 0, so the sweep fades out completely
            // instead of ending abruptly.
            val envelope = 1.0 - i.toDouble() / numSamples
            buffer[i] = (raw * envelope * gainFactor * Short.MAX_VALUE)
                .toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        playBuffer(buffer)
    }

    private fun generateWave(freqHz: Float, numSamples: Int, waveform: Waveform, gainFactor: Float): ShortArray {
        val buffer = ShortArray(numSamples)
        // At 440 Hz this is about 100.23 samples per cycle; the Double remainder keeps the phase
        // in [0, 1) even though a cycle is not a whole number of samples.
        val samplesPerCycle = SAMPLE_RATE.toDouble() / freqHz
        for (i in buffer.indices) {
            val phase = (i % samplesPerCycle) / samplesPerCycle
            val raw = when (waveform) {
                Waveform.SQUARE   -> if (phase < 0.5) 1.0 else -1.0
                Waveform.SAWTOOTH -> 2.0 * phase - 1.0
                Waveform.TRIANGLE -> if (phase < 0.5) 4.0 * phase - 1.0 else 3.0 - 4.0 * phase
            }
            // Soft fade-in/out to avoid clicks
            val envelope = when {
                // For 2646 samples, the first 132.3 samples ramp up from 0 to 1. After that the
                // envelope drops to about 0.88 and decays linearly to 0.5 at the last sample.
                i < numSamples * 0.05 -> i / (numSamples * 0.05)
                else -> 0.9 - (i.toDouble() / numSamples) * 0.4
            }.coerceIn(0.0, 1.0)
            // This scales the sample to 16-bit range, and coerceIn clamps any value that
            // overshoots when gainFactor times volume is above 1.
            buffer[i] = (raw * envelope * gainFactor * Short.MAX_VALUE)
                .toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return buffer
    }

    private fun playBuffer(buffer: ShortArray) {
        // Any exception thrown while building or playing the track drops the sound without
        // reporting it.
        try {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            val format = AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build()
            val minBuf = AudioTrack.getMinBufferSize(
                SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val track = AudioTrack.Builder()
                .setAudioAttributes(attrs)
                .setAudioFormat(format)
                .setBufferSizeInBytes(maxOf(minBuf, buffer.size * 2))
                .setTransferMode(AudioTrack.MODE_STATIC)
                .build()
            // In static mode, the whole clip must be written before play() is called.
            track.write(buffer, 0, buffer.size)
            track.play()
            // The release waits for the clip's length plus a 100 ms margin, for example 2646
            // samples gives 60 + 100 = 160 ms. This runs on a separate thread so the coroutine is
            // not blocked.
            Thread { Thread.sleep((buffer.size.toLong() * 1000 / SAMPLE_RATE) + 100); track.release() }.start()
        } catch (_: Exception) { /* Fail silently */ }
    }
}
