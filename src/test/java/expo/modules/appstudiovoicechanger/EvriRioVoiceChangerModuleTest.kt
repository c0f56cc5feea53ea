/*
 * Exercises the EvriRioVoiceChanger module against the AiSound engine: playing, stopping, saving
 * an effect-changed WAV, and mixing a voice with a background track into one MP4 file. Inputs are
 * tone WAVs that wav writes into the cache directory, so their sizes and durations are known in
 * advance. Playback is process-wide AiSound state, seen through AiSound.isPlay and its thread
 * named AiSound, so every test ends by stopping it. The mix test registers metadata and an AAC
 * encoder with Robolectric's shadows, then advances the main looper until the returned future is
 * done.
 */
package expo.modules.appstudiovoicechanger

import android.media.MediaCrypto
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.Surface
import com.gallanex.firedragon.await
import com.gallanex.firedragon.callExpo
import com.gallanex.firedragon.rejection
import com.telun.vip.AiSound
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class EvriRioVoiceChangerModuleTest {
  private val dir = RuntimeEnvironment.getApplication().cacheDir

  /** A mono 16-bit PCM WAV of a 440 Hz tone. */
  private fun wav(name: String, seconds: Double = 1.0, rate: Int = 16_000): File {
    // A 16-bit mono frame is 2 bytes, so 1 s at 16000 Hz gives 32000 data bytes and a 32044-byte
    // file.
    val frames = (rate * seconds).toInt()
    // Standard 44-byte WAV header: the RIFF size is 36 plus the data size. The fmt chunk is 16
    // bytes long with format 1 (PCM), 1 channel, the rate, a byte rate of rate*2, block align 2
    // and 16 bits per sample.
    val buffer = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN)
      .put("RIFF".toByteArray()).putInt(36 + frames * 2).put("WAVEfmt ".toByteArray())
      .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
      .put("data".toByteArray()).putInt(frames * 2)
    // An amplitude of 8000 keeps every sample well inside the 16-bit range of ±32767.
    repeat(frames) { buffer.putShort((8000 * sin(2 * Math.PI * 440 * it / rate)).toInt().toShort()) }
    return File(dir, name).apply { writeBytes(buffer.array()) }
  }

  /**
   * Runs after every test, so playback left by one test can't make isPlay true, or keep an AiSound
   * thread alive, in the next.
   */
  @After
  fun stop() = AiSound.stopSound()

  @Test
  fun playSoundPlaysAndASecondPlayTakesOver() {
    callExpo("EvriRioVoiceChanger", "playSound", "file://" + wav("a.wav", 3.0).path, 3).await()
    assertTrue(AiSound.isPlay())
    callExpo("EvriRioVoiceChanger", "playSound", wav("b.wav", 3.0).path, 6).await()
    assertTrue(AiSound.isPlay())
    // Exactly one live AiSound thread shows that the second play replaced the first and did not
    // run beside it.
    assertEquals(1, Thread.getAllStackTraces().keys.count { it.name == "AiSound" && it.isAlive })
  }

  @Test
  fun playCustomSoundPlaysAndStopSoundStops() {
    callExpo("EvriRioVoiceChanger", "playCustomSound", wav("c.wav", 3.0).path, 0, 4, 20, 120, 6, 300, 10).await()
    assertTrue(AiSound.isPlay())
    // Stopping through the module must turn off what AiSound.isPlay reports.
    callExpo("EvriRioVoiceChanger", "stopSound").await()
    assertFalse(AiSound.isPlay())
  }

  @Test
  fun saveSoundWritesTheChangedVoiceToTheDestination() {
    val dest = File(dir, "saved.wav")
    assertEquals(dest.path, callExpo("EvriRioVoiceChanger", "saveSound", wav("d.wav").path, "file://" + dest.path, 4).await())
    // Effect 4 slows the voice to three quarters of its speed.
    assertEquals(44 + 2 * 16_000 * 4 / 3.0, dest.length().toDouble(), 4.0)
    assertEquals("RIFF", String(dest.readBytes(), 0, 4))
  }

  @Test
  fun saveSoundRejectsTypesOneAndTwoBeforeStoppingPlayback() {
    // Playback is started first so the test can show that rejecting types 1 and 2 leaves it
    // running.
    callExpo("EvriRioVoiceChanger", "playSound", wav("e.wav", 3.0).path, 0).await()
    for (type in listOf(1, 2)) {
      val error = callExpo("EvriRioVoiceChanger", "saveSound", wav("f.wav").path, File(dir, "g.wav").path, type).rejection()
      assertTrue(error.message!!.contains("VOICE_CHANGE_EFFECT_UNSUPPORTED: type=$type"))
    }
    assertTrue(AiSound.isPlay())
  }

  @Test
  fun aFailedSaveIsReported() {
    // 100 zero bytes under an .m4a name are not a WAV. The rejection must carry status=1.
    val notWav = File(dir, "voice.m4a").apply { writeBytes(ByteArray(100)) }
    val error = callExpo("EvriRioVoiceChanger", "saveSound", notWav.path, File(dir, "h.wav").path, 0).rejection()
    assertTrue(error.message!!.contains("VOICE_CHANGE_SAVE_FAILED: status=1"))
  }

  @Test
  fun mixAudioMixesTheVoiceAndTheBackgroundIntoOneFile() {
    val voice = wav("voice.wav")
    // The device's metadata reader and AAC encoder, as Robolectric's shadows.
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(voice.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
    // Registers an encoder that advertises AAC at 44100 Hz with one channel.
    ShadowMediaCodecList.addCodec(
      MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
          .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 1)).build())
        .build())
    // Input and output buffers are 4096 bytes. process copies each input buffer to the output
    // unchanged.
    ShadowMediaCodec.addEncoder("aac.encoder", ShadowMediaCodec.CodecConfig(4096, 4096, object : ShadowMediaCodec.CodecConfig.Codec {
      override fun process(input: ByteBuffer, output: ByteBuffer) {
        output.put(input)
      }

      override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
        // An AAC encoder reports its AudioSpecificConfig: LC at 44100 Hz.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0x12, (format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) shl 3).toByte())))
      }
    }))
    // The .mp3 name doesn't set the format: the check below expects an MP4 ftyp box.
    val out = File(dir, "mixed.mp3")
    // The background is 2 s at 22050 Hz, longer than the voice and at a different rate.
    val result = callExpo("EvriRioVoiceChanger", "mixAudio", "file://" + voice.path, wav("bg.wav", 2.0, 22_050).path, out.path)
    // Media3 runs on its own loopers, which move with the clock.
    while (!result.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    assertEquals(out.path, result.await())
    // Bytes 4 to 7 of an MP4 file hold the type of its first box, ftyp.
    assertEquals("ftyp", String(out.readBytes(), 4, 4))
  }

  @Test
  fun mixAudioNeedsBothInputsAndAFailedMixLeavesNoFile() {
    val out = File(dir, "mix.mp3")
    // The background path doesn't exist, so the call is rejected with "input missing".
    val missing = callExpo("EvriRioVoiceChanger", "mixAudio", wav("v.wav").path, File(dir, "none.wav").path, out.path).rejection()
    assertTrue(missing.message!!.contains("BG_MIX_FAILED: input missing"))

    // The output is written first, so the final check shows that a failed mix removes a file even
    // when it was there before the call.
    out.writeText("partial")
    val garbage = File(dir, "bg.wav").apply { writeText("not audio") }
    val failed = callExpo("EvriRioVoiceChanger", "mixAudio", wav("v2.wav").path, garbage.path, out.path).rejection()
    assertTrue(failed.message!!.contains("BG_MIX_FAILED"))
    assertFalse(out.exists())
  }
}
