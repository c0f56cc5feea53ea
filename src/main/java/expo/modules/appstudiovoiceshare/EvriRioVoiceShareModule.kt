package expo.modules.appstudiovoiceshare

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import androidx.core.content.FileProvider
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File

/**
 * Native module exposing the cross-app voice-share surfaces:
 *
 * - `sendViaApp(filePath, appName)` — starts the mic-triggered playback service for the
 *   file, then opens the chosen receiving app. Resolves false when the app has no
 *   launch intent.
 *
 * - `shareFileToTarget(filePath, targetName)` — sends the file to a specific share
 *   target component through a FileProvider URI.
 *
 * - `startMicTriggeredPlayback(filePath)` / `cancelMicTriggeredPlayback()` — fine-grained
 *   controls for the playback service without an app launch.
 *
 * - `isMediaVolumeMuted()` — sync predicate. True when the current `STREAM_MUSIC` volume
 *   is at 0.
 */
class EvriRioVoiceShareModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("EvriRioVoiceShare")

    Events("micPlaybackStarted", "micPlaybackEnded")

    OnCreate {
      // "started" maps to micPlaybackStarted; "completed" ends with completed true; any other
      // signal ends with completed false.
      MicTriggeredPlaybackService.playbackListener = { signal ->
        if (signal == MicTriggeredPlaybackService.SIGNAL_STARTED) {
          sendEvent("micPlaybackStarted", mapOf<String, Any>())
        } else if (signal == MicTriggeredPlaybackService.SIGNAL_COMPLETED) {
          sendEvent("micPlaybackEnded", mapOf("completed" to true))
        } else {
          sendEvent("micPlaybackEnded", mapOf("completed" to false))
        }
      }
    }

    OnDestroy {
      // Clears the listener set in OnCreate so later playback signals stop reaching this module.
      MicTriggeredPlaybackService.playbackListener = null
    }

    AsyncFunction("sendViaApp") { filePath: String, appName: String ->
      val target = VoiceSendApp.fromJsName(appName)
      val context = appContext.reactContext
        ?: throw CodedException("NO_ACTIVITY")

      // Resolves false before the service starts, so no playback is armed for an app that cannot
      // be opened.
      val launch = context.packageManager.getLaunchIntentForPackage(target.packageName)
        ?: return@AsyncFunction false

      // Start the playback service before launching the target app.
      MicTriggeredPlaybackService.start(context.applicationContext, filePath)

      // The React context is not an Activity, so starting an activity from it needs a new task.
      launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(launch)
      true
    }

    AsyncFunction("shareFileToTarget") { filePath: String, targetName: String ->
      val target = ShareTarget.fromJsName(targetName)
      // Runs before the context check, and isInstalled returns false without a context, so a
      // missing context is reported as APP_NOT_INSTALLED rather than NO_ACTIVITY.
      if (!isInstalled(target.packageName)) {
        throw CodedException("APP_NOT_INSTALLED:" + target.packageName)
      }
      val context = appContext.reactContext
        ?: throw CodedException("NO_ACTIVITY")

      val file = File(filePath)
      if (!file.isFile) {
        throw CodedException("SHARE_FILE_MISSING:" + filePath)
      }
      // Authority must match the manifest provider, e.g. package "com.x" gives
      // "com.x.voiceshare.fileprovider"; files outside its configured paths throw.
      val uri = FileProvider.getUriForFile(context, context.packageName + ".voiceshare.fileprovider", file)

      val intent = Intent(Intent.ACTION_SEND)
      intent.component = ComponentName(target.packageName, target.componentClass)
      intent.type = "*/*"
      intent.putExtra(Intent.EXTRA_STREAM, uri)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // Lets the target read the content URI without holding its own permission.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      context.startActivity(intent)
    }

    AsyncFunction("startMicTriggeredPlayback") { filePath: String ->
      val context = appContext.reactContext
        ?: throw CodedException("NO_ACTIVITY")
      MicTriggeredPlaybackService.start(context.applicationContext, filePath)
    }

    AsyncFunction("cancelMicTriggeredPlayback") {
      val context = appContext.reactContext
        ?: throw CodedException("NO_ACTIVITY")
      MicTriggeredPlaybackService.cancel(context.applicationContext)
    }

    /**
     * True when the `STREAM_MUSIC` volume is 0. Returns false when there is no React context.
     */
    Function("isMediaVolumeMuted") {
      // With no context, the volume is reported as not muted.
      val context = appContext.reactContext ?: return@Function false
      val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
      am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }
  }

  private fun isInstalled(packageName: String): Boolean {
    val context = appContext.reactContext ?: return false
    return try {
      context.packageManager.getPackageInfo(packageName, 0)
      true
    } catch (_: PackageManager.NameNotFoundException) {
      false
    }
  }
}
