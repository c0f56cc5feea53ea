package expo.modules.appstudiovoicechanger

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.audio.SonicAudioProcessor
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import com.telun.vip.AiSound
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class EvriRioVoiceChangerModule : Module() {
  // Each Expo Module is defined by a class that extends Module.
  // The definition consists of a DSL describing the functionality and behavior of the module.
  override fun definition() = ModuleDefinition {
    // Sets the name of the module that JavaScript code will use to refer to the module.
    Name("EvriRioVoiceChanger")

    OnCreate {
      // When no React context exists yet, initialisation is skipped without an error.
      appContext.reactContext?.let { context ->
        AiSound.init(context.applicationContext)
      }
    }

    AsyncFunction("playSound") { path: String, type: Int ->
      if (AiSound.isPlay()) {
        AiSound.stopSound()
      }
      AiSound.playSound(path.removePrefix("file://"), type)
    }

    AsyncFunction("playCustomSound") { path: String, type: Int, freqDiff: Int, param1: Int, param2: Int, inflectionRate: Int, gainThreshold: Int, exclusionRate: Int ->
      AiSound.playCustomSound(path.removePrefix("file://"), type, freqDiff, param1, param2, inflectionRate, gainThreshold, exclusionRate)
    }

    /**
     * 保存变声后的文件；type 1 和 2 不支持。
     * Cannot playSound and saveSound simultaneously.
     */
    AsyncFunction("saveSound") { sourcePath: String, destPath: String, type: Int ->
      if (type == 1 || type == 2) {
        // Rejected before playback is touched, so a bad type leaves any current playback running.
        throw IllegalArgumentException("VOICE_CHANGE_EFFECT_UNSUPPORTED: type=$type")
      }
      if (AiSound.isPlay()) {
        AiSound.stopSound()
        // Leaves a short pause after stopping, before the save uses AiSound.
        Thread.sleep(100L)
      }
      val src = sourcePath.removePrefix("file://")
      val dst = destPath.removePrefix("file://")
      val code = AiSound.saveSound(src, dst, type)
      val out = File(dst)
      // A zero status is not enough on its own: the output must also be a regular file with at
      // least one byte, or the call throws with the status.
      if (code != 0 || !out.isFile || out.length() == 0L) {
        throw IllegalStateException("VOICE_CHANGE_SAVE_FAILED: status=$code")
      }
      dst
    }

    /**
     * 背景音混音：Media3 在 Effect 内重采样到 44100，背景音裁剪到人声时长后与人声混合导出为单文件。
     */
    AsyncFunction("mixAudio") { voiceM4a: String, bgWav: String, outMp3: String ->
      val voicePath = voiceM4a.removePrefix("file://")
      val bgPath = bgWav.removePrefix("file://")
      val outPath = outMp3.removePrefix("file://")
      // Both inputs are checked up front, so a missing file fails here with its own message rather
      // than inside the export.
      if (!File(voicePath).isFile || !File(bgPath).isFile) {
        throw IllegalArgumentException("BG_MIX_FAILED: input missing")
      }
      val context = appContext.reactContext?.applicationContext
        ?: throw IllegalStateException("BG_MIX_FAILED: no context")
      // Read on the calling thread before the export is scheduled; it becomes the end of the
      // background clip.
      val durationMs = readDurationMs(voicePath)
      val success = mixOnMainThread(context, voicePath, bgPath, outPath, durationMs)
      val out = File(outPath)
      // Failure, timeout and empty output all end here, and the partial file is removed before
      // throwing.
      if (!success || !out.isFile || out.length() == 0L) {
        out.delete()
        throw IllegalStateException("BG_MIX_FAILED")
      }
      outPath
    }

    // Runs synchronously and does nothing when nothing is playing.
    Function("stopSound") {
      if (AiSound.isPlay()) {
        AiSound.stopSound()
      }
    }
  }

  /**
   * Returns the duration metadata in milliseconds, or 0 when the key is missing or not a number;
   * the retriever is released on every path, including when setDataSource throws.
   */
  private fun readDurationMs(voicePath: String): Long {
    val mmr = MediaMetadataRetriever()
    try {
      mmr.setDataSource(voicePath)
      val durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()

      if (durationMs != null) {
        return durationMs
      }
    } finally {
        mmr.release()
    }
    return 0
  }

  private fun mixOnMainThread(
    context: Context,
    voicePath: String,
    bgWav: String,
    outMp3: String,
    voiceDurationMs: Long
  ): Boolean {
    // Counted down once by whichever comes first: completion, error, or an exception while setting
    // up.
    val latch = CountDownLatch(1)
    // Written on the main thread and read after await; the latch countdown makes that write
    // visible here.
    var success = false
    var transformer: Transformer? = null
    Handler(Looper.getMainLooper()).post {
      try {

        val voiceItem = EditedMediaItem.Builder(
        MediaItem.fromUri(Uri.fromFile(File(voicePath)))).setEffects(Effects(listOf(resample44k()), emptyList())).build()

        // The background is clipped to start at 0 and end at the voice duration; e.g. a 12000 ms
        // voice over a 60 s track keeps only its first 12 s.
        val bgmMediaItem = MediaItem.Builder()
          .setUri(Uri.fromFile(File(bgWav)))
          .setClippingConfiguration(
            MediaItem.ClippingConfiguration.Builder()
              .setStartPositionMs(0)
              .setEndPositionMs(voiceDurationMs)
              .build()
          )

          .build()
          // Each item gets its own 44100 Hz resampler, so both sequences reach the mix at the same
          // rate.
          val bgEditedMediaItem = EditedMediaItem.Builder(bgmMediaItem).setEffects(Effects(listOf(resample44k()), emptyList())).build()
        val voiceSeq = EditedMediaItemSequence.Builder(voiceItem).build()
        val bgSeq = EditedMediaItemSequence.Builder(bgEditedMediaItem).build()
        val composition = Composition.Builder(voiceSeq, bgSeq).build()
        transformer = Transformer.Builder(context)
          .addListener(object : Transformer.Listener {
            override fun onCompleted(composition: Composition, result: ExportResult) {
              success = true
              latch.countDown()
            }

            // Only releases the latch; success stays false, so mixAudio treats the export as
            // failed.
            override fun onError(
              composition: Composition,
              result: ExportResult,
              exception: ExportException
            ) {
              latch.countDown()
            }
          })
          .build()
        transformer?.start(composition, outMp3)
      } catch (_: Exception) {
        // Any exception while building or starting releases the waiter at once with success still
        // false.
        latch.countDown()
      }
    }
    // Waits at most 180 seconds; on timeout the export is cancelled on the main looper before this
    // returns, so nothing writes the output after mixAudio deletes it and throws.
    if (!latch.await(180, TimeUnit.SECONDS)) {
      val cancelled = CountDownLatch(1)
      Handler(Looper.getMainLooper()).post {
        transformer?.cancel()
        cancelled.countDown()
      }
      // success can still be true here if the export completed just before the cancel ran.
      cancelled.await()
    }
    return success
  }

    /**
     * Builds a new processor on each call, so the two items never share one instance.
     */
    private fun resample44k(): SonicAudioProcessor {
      // 统一重采样为 44100Hz
      val resampler = SonicAudioProcessor()
      resampler.setOutputSampleRateHz(44100)
      return resampler
  }

}
