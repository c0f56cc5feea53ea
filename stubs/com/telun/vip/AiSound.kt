// Stand-in for com.telun.vip.AiSound, a native voice-effect library that no registry serves. It
// reads 16-bit PCM WAV files alone. Each effect type has its own pitch, speed, echo and tremolo;
// playing renders the effect and plays it through an AudioTrack until it ends or is stopped, and
// saving writes the processed WAV (mono, at the source's rate).
package com.telun.vip

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

object AiSound {
  private class Effect(
    val pitch: Double,
    val speed: Double,
    val echoMs: Int = 0,
    val tremoloHz: Double = 0.0,
    val gateLevel: Int = 0,
    val gain: Double = 1.0,
  )

  private class Pcm(val rate: Int, val samples: DoubleArray)

  private val effects = mapOf(
    0 to Effect(1.0, 1.0),
    1 to Effect(1.6, 1.0),
    2 to Effect(0.65, 1.0),
    3 to Effect(1.3, 1.4),
    4 to Effect(0.8, 0.75),
    5 to Effect(1.0, 1.0, echoMs = 200),
    6 to Effect(1.0, 1.0, tremoloHz = 7.0),
    7 to Effect(2.0, 1.2, echoMs = 80),
  )

  private var context: Context? = null

  @Volatile
  private var playback: Thread? = null

  fun init(context: Context) {
    this.context = context.applicationContext
  }

  fun isPlay(): Boolean = playback?.isAlive == true

  fun stopSound() {
    val current = playback ?: return
    playback = null
    current.interrupt()
    current.join()
  }

  fun playSound(path: String, type: Int) = play(path, effect(type))

  /**
   * freqDiff shifts the pitch in semitones, param1 changes the speed in percent, param2 adds an
   * echo after that many milliseconds, inflectionRate is a tremolo in Hz, samples quieter than
   * gainThreshold are silenced, and exclusionRate takes that percentage off the volume.
   */
  fun playCustomSound(
    path: String, type: Int, freqDiff: Int, param1: Int, param2: Int,
    inflectionRate: Int, gainThreshold: Int, exclusionRate: Int,
  ) {
    val base = effect(type)
    play(path, Effect(
      base.pitch * 2.0.pow(freqDiff / 12.0),
      base.speed * (100 + param1).coerceAtLeast(10) / 100.0,
      param2,
      inflectionRate.toDouble(),
      gainThreshold,
      (100 - exclusionRate).coerceIn(0, 100) / 100.0,
    ))
  }

  /** 0 once dst holds the processed WAV; 1 for a source it can't read, 2 for an unknown type, 3 for a failed write. */
  fun saveSound(src: String, dst: String, type: Int): Int {
    requireInit()
    val effect = effects[type] ?: return 2
    val pcm = try { readWav(File(src)) } catch (_: IOException) { return 1 }
    return try {
      writeWav(File(dst), render(pcm, effect))
      0
    } catch (_: IOException) {
      3
    }
  }

  private fun requireInit() = checkNotNull(context) { "AiSound.init was not called" }

  private fun effect(type: Int) = effects[type] ?: throw IllegalArgumentException("unknown effect type $type")

  @Suppress("DEPRECATION")
  private fun play(path: String, effect: Effect) {
    requireInit()
    val pcm = render(readWav(File(path)), effect)
    stopSound()
    playback = thread(name = "AiSound") {
      val samples = ShortArray(pcm.samples.size) { pcm.samples[it].toInt().toShort() }
      val chunk = pcm.rate / 10
      val track = AudioTrack(
        AudioManager.STREAM_MUSIC, pcm.rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
        max(chunk * 4, AudioTrack.getMinBufferSize(pcm.rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)),
        AudioTrack.MODE_STREAM)
      val startedAt = System.nanoTime()
      try {
        track.play()
        var written = 0
        while (written < samples.size) {
          val count = minOf(chunk, samples.size - written)
          track.write(samples, written, count)
          written += count
          // Keeps pace with the audio, so playing lasts as long as the sound.
          val dueMillis = written * 1000L / pcm.rate - (System.nanoTime() - startedAt) / 1_000_000
          if (dueMillis > 0) Thread.sleep(dueMillis)
        }
      } catch (_: InterruptedException) {
      } finally {
        track.stop()
        track.release()
      }
    }
  }

  private fun render(pcm: Pcm, effect: Effect): Pcm {
    val gated = pcm.samples.map { if (kotlin.math.abs(it) < effect.gateLevel) 0.0 else it }.toDoubleArray()
    // Resampling by the pitch changes pitch and length together; the stretch then sets the speed.
    val resampled = DoubleArray((gated.size / effect.pitch).toInt()) { i ->
      val at = i * effect.pitch
      val k = at.toInt()
      val next = gated.getOrElse(k + 1) { gated[k] }
      gated[k] + (next - gated[k]) * (at - k)
    }
    val out = stretch(resampled, effect.pitch / effect.speed)
    val echo = pcm.rate * effect.echoMs / 1000
    for (i in out.indices.reversed()) if (echo > 0 && i >= echo) out[i] += 0.5 * out[i - echo]
    for (i in out.indices) {
      val tremolo = if (effect.tremoloHz > 0) 0.75 + 0.25 * sin(2 * PI * effect.tremoloHz * i / pcm.rate) else 1.0
      out[i] = (out[i] * tremolo * effect.gain).coerceIn(-32768.0, 32767.0)
    }
    return Pcm(pcm.rate, out)
  }

  /** Overlap-adds Hann-windowed grains at another hop, so the length changes and the pitch stays. */
  private fun stretch(input: DoubleArray, factor: Double): DoubleArray {
    if (factor == 1.0) return input
    val grain = 1024
    val hopOut = grain / 2
    val length = (input.size * factor).toInt()
    val out = DoubleArray(length + grain)
    var position = 0
    while (position < length) {
      val from = (position / factor).toInt()
      for (k in 0 until grain) {
        out[position + k] += input.getOrElse(from + k) { 0.0 } * (0.5 - 0.5 * cos(2 * PI * k / grain))
      }
      position += hopOut
    }
    return out.copyOf(length)
  }

  private fun readWav(file: File): Pcm {
    val bytes = file.readBytes()
    val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    if (bytes.size < 12 || String(bytes, 0, 4) != "RIFF" || String(bytes, 8, 4) != "WAVE") {
      throw IOException("not a WAV file: $file")
    }
    var channels = 0
    var rate = 0
    var position = 12
    while (position + 8 <= bytes.size) {
      val id = String(bytes, position, 4)
      val size = buffer.getInt(position + 4)
      val body = position + 8
      if (id == "fmt ") {
        if (buffer.getShort(body).toInt() != 1 || buffer.getShort(body + 14).toInt() != 16) {
          throw IOException("not 16-bit PCM: $file")
        }
        channels = buffer.getShort(body + 2).toInt()
        rate = buffer.getInt(body + 4)
      } else if (id == "data" && channels > 0) {
        val frames = minOf(size, bytes.size - body) / (2 * channels)
        if (frames == 0) throw IOException("no audio: $file")
        return Pcm(rate, DoubleArray(frames) { f ->
          (0 until channels).sumOf { c -> buffer.getShort(body + (f * channels + c) * 2).toDouble() } / channels
        })
      }
      position = body + size + (size and 1)
    }
    throw IOException("no PCM data: $file")
  }

  private fun writeWav(file: File, pcm: Pcm) {
    val data = pcm.samples.size * 2
    val buffer = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
    buffer.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
      .putInt(16).putShort(1).putShort(1).putInt(pcm.rate).putInt(pcm.rate * 2).putShort(2).putShort(16)
      .put("data".toByteArray()).putInt(data)
    pcm.samples.forEach { buffer.putShort(it.toInt().toShort()) }
    file.writeBytes(buffer.array())
  }
}
