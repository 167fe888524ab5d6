/*
 * Sets up Robolectric shadows before a test. It grants recording, phone-state and storage
 * permissions, gives the media player durations to report, and feeds the audio recorder a
 * generated tone at real-time speed. The nested shadow lets MediaExtractor open any path as a 16
 * kHz mono MP3.
 */
package com.garvito.student

import android.Manifest
import android.media.MediaExtractor
import android.media.MediaFormat
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/** The phone's side of a test: permissions granted, media that plays, and a microphone that hears a voice. */
object TestDevice {
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // sounds last a second; the video of the dubbing lessons six
        val video = DataSource.toDataSource(TestServer.server.baseUrl() + "files/video.mp4")
        // The second value is the preparation delay in milliseconds; the video is matched by its
        // full server URL.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(if (it == video) 6000 else 1000, 10) }
        // a 440 Hz voice, delivered at the pace of real recording (32 bytes a millisecond at 16 kHz, 16-bit)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            var sample = 0L
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                try {
                    // For example 3200 bytes, which is 100 ms of audio, take 100 ms to arrive.
                    Thread.sleep(sizeInBytes / 32L)
                } catch (e: InterruptedException) {
                    // Keeps the interrupt so that the recording thread still sees it after the
                    // read returns.
                    Thread.currentThread().interrupt()
                }
                val buffer = ByteBuffer.wrap(audioData, offsetInBytes, sizeInBytes).order(ByteOrder.LITTLE_ENDIAN)
                // The sample count runs on across calls, so the wave continues without a jump; its
                // peak of 8000 stays inside 16-bit range.
                repeat(sizeInBytes / 2) { buffer.putShort((8000 * sin(2 * Math.PI * 440 * sample++ / 16000)).toInt().toShort()) }
                return sizeInBytes
            }
        })
    }

    /** Robolectric's MediaExtractor knows only the files it is told of: every file is an MP3 of 16 kHz here. */
    @Implements(MediaExtractor::class)
    class ShadowMp3Extractor : ShadowMediaExtractor() {
        @Implementation
        override fun setDataSource(path: String) {
            // The track is registered before the real method runs, so the extractor finds one for
            // this path; it has no sample bytes.
            addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mpeg", 16000, 1), ByteArray(0))
            super.setDataSource(path)
        }
    }
}
