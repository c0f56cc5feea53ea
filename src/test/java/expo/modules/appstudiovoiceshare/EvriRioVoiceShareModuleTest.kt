/*
 * Tests the EvriRioVoiceShare module and MicTriggeredPlaybackService: sending a voice file to an
 * installed app, sharing it as a FileProvider content URI to a set component, playing it once
 * another app records from the microphone, cancelling, and reading whether media volume is muted.
 * Apps are faked by installing packages into Robolectric's package manager, with or without a
 * launcher activity. The module only asks for the service to start. The tests then build the
 * service from the filePath extra of that recorded intent, and drive it with main-looper time and
 * real sleeps while recordEvents collects the events it sends.
 */
package expo.modules.appstudiovoiceshare

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import com.gallanex.firedragon.await
import com.gallanex.firedragon.callExpo
import com.gallanex.firedragon.recordEvents
import com.gallanex.firedragon.rejection
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class EvriRioVoiceShareModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val audio = app.getSystemService(AudioManager::class.java)

  /**
   * Without a launcher, the package is installed but has no MAIN/LAUNCHER activity. The QQ case
   * relies on this to make sendViaApp resolve false.
   */
  private fun install(packageName: String, launcher: String? = null) {
    val packages = shadowOf(app.packageManager)
    packages.installPackage(PackageInfo().apply { this.packageName = packageName })
    if (launcher != null) {
      val component = ComponentName(packageName, launcher)
      packages.addActivityIfNotPresent(component)
      packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
  }

  /**
   * 64 zero bytes. Only where ShadowMediaPlayer is given media info for the path can the file be
   * played.
   */
  private fun voice(name: String, dir: File = app.cacheDir) = File(dir, name).apply { writeBytes(ByteArray(64)) }

  /**
   * Builds the service directly with the same filePath extra, then runs create and onStartCommand
   * with flags 0 and start id 1.
   */
  private fun startService(path: String?) =
    Robolectric.buildService(MicTriggeredPlaybackService::class.java, Intent().putExtra("filePath", path)).create().startCommand(0, 1)

  /**
   * Alternates 100 ms of main-looper time with a 20 ms real sleep, because the service's monitor
   * thread needs real time. check fails once 70 s of wall time have passed, which is above the
   * roughly 60 s the unplayed case takes.
   */
  private fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 70_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline)
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
      Thread.sleep(20)
    }
  }

  @Test
  fun sendViaAppArmsPlaybackThenOpensTheApp() {
    // The "wechat" key resolves to this package, and its launch intent names LauncherUI.
    install("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
    val file = voice("send-1.m4a")
    assertEquals(true, callExpo("EvriRioVoiceShare", "sendViaApp", file.path, "wechat").await())
    val service = shadowOf(app).nextStartedService
    assertEquals(MicTriggeredPlaybackService::class.java.name, service.component!!.className)
    // The service is armed with the exact path that was passed in.
    assertEquals(file.path, service.getStringExtra("filePath"))
    val launch = shadowOf(app).nextStartedActivity
    assertEquals("com.tencent.mm.ui.LauncherUI", launch.component!!.className)
    // The app launch must carry FLAG_ACTIVITY_NEW_TASK.
    assertTrue(launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
  }

  @Test
  fun sendViaAppIsFalseWithoutALaunchIntentOrRejectsAnUnknownApp() {
    install("com.tencent.mobileqq")
    // "qq" resolves to com.tencent.mobileqq, which has no launcher here, so the call resolves
    // false and arms no service.
    assertEquals(false, callExpo("EvriRioVoiceShare", "sendViaApp", voice("send-2.m4a").path, "qq").await())
    assertNull(shadowOf(app).nextStartedService)
    // "QQ" in capitals is rejected as unknown, so app keys are matched with case.
    val error = callExpo("EvriRioVoiceShare", "sendViaApp", "/x.m4a", "QQ").rejection()
    assertTrue(error.message!!.contains("VOICE_SHARE_APP_UNKNOWN: QQ"))
  }

  @Test
  fun shareFileToTargetSendsAContentUriToTheTargetsComponent() {
    install("com.tencent.mm")
    // The file is in filesDir, and the module shares it as a content URI under the fileprovider
    // authority.
    val file = voice("share.m4a", app.filesDir)
    callExpo("EvriRioVoiceShare", "shareFileToTarget", file.path, "wechatFavorite").await()
    val sent = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_SEND, sent.action)
    assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI"), sent.component)
    val uri = sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    assertEquals("content", uri.scheme)
    assertEquals("com.gallanex.firedragon.voiceshare.fileprovider", uri.authority)
    // The read grant lets the target open the content URI.
    assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
  }

  @Test
  fun shareFileToTargetRejectsMissingAppsFilesAndTargets() {
    install("com.tencent.mm")
    // The order of checks shows in the messages: qqComputer needs com.tencent.mobileqq, which is
    // missing. With WeChat installed, a missing file gives SHARE_FILE_MISSING.
    assertEquals("APP_NOT_INSTALLED:com.tencent.mobileqq",
      callExpo("EvriRioVoiceShare", "shareFileToTarget", voice("a.m4a").path, "qqComputer").rejection().message)
    val missing = File(app.cacheDir, "gone.m4a").path
    assertEquals("SHARE_FILE_MISSING:$missing",
      callExpo("EvriRioVoiceShare", "shareFileToTarget", missing, "wechat").rejection().message)
    // An unknown target is rejected even though the file is also missing, so the target is checked
    // before the file.
    assertTrue(callExpo("EvriRioVoiceShare", "shareFileToTarget", missing, "weibo").rejection().message!!
      .contains("VOICE_SHARE_TARGET_UNKNOWN: weibo"))
    assertNull(shadowOf(app).nextStartedActivity)
  }

  @Test
  fun servicePlaysOnceARecordingIsActive() {
    val events = recordEvents()
    val file = voice("send-play.m4a")
    // MediaInfo(500, 0): a 500 ms duration with no preparation delay, so playback can finish.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(500, 0))
    callExpo("EvriRioVoiceShare", "startMicTriggeredPlayback", file.path).await()
    val controller = startService(shadowOf(app).nextStartedService.getStringExtra("filePath"))
    // One active MIC recording by com.tencent.mm is what lets the service begin playing.
    shadowOf(audio).setActiveRecordingConfigurations(
      listOf(shadowOf(audio).createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, "com.tencent.mm")), false)
    idleUntil { events.size == 2 }
    assertEquals(listOf("micPlaybackStarted" to emptyMap<String, Any?>(), "micPlaybackEnded" to mapOf("completed" to true)), events)
    assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    // The file is gone after playback; its name starts with send- and it is in cacheDir, as in the
    // deletion rule checked below.
    assertFalse(file.exists())
  }

  @Test
  fun serviceEndsUnplayedAfterSixtyPolls() {
    val events = recordEvents()
    // No recording is ever set, so the service keeps polling until it gives up.
    callExpo("EvriRioVoiceShare", "startMicTriggeredPlayback", voice("wait.m4a").path).await()
    val controller = startService(shadowOf(app).nextStartedService.getStringExtra("filePath"))
    val started = System.currentTimeMillis()
    idleUntil { events.isNotEmpty() }
    // Sixty polls must take at least 59 s of wall time.
    assertTrue(System.currentTimeMillis() - started >= 59_000)
    // Only the ended event arrives, with completed false; no started event is sent.
    assertEquals(listOf("micPlaybackEnded" to mapOf("completed" to false)), events)
    // The monitor thread hands the stop to the main thread.
    idleUntil { shadowOf(controller.get()).isStoppedBySelf }
  }

  @Test
  fun cancelStopsTheServiceAndOnlySendCopiesInTheCacheAreDeleted() {
    callExpo("EvriRioVoiceShare", "cancelMicTriggeredPlayback").await()
    // Cancel only asks Android to stop the service.
    assertEquals(MicTriggeredPlaybackService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    // Destroying a service started on each file checks deletion: a send- file in cacheDir is
    // deleted, another name in cacheDir is kept, and a send- file in filesDir is kept.
    for ((file, deleted) in listOf(
      voice("send-copy.m4a") to true, voice("kept.m4a") to false, voice("send-own.m4a", app.filesDir) to false,
    )) {
      startService("file://" + file.path).destroy()
      assertEquals(deleted, !file.exists())
    }
  }

  @Test
  fun aBlankPathStopsTheService() {
    // A single space counts as blank, and the service stops itself right after starting.
    val controller = startService(" ")
    assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    // Started with startForegroundService, it still goes to the foreground before it stops.
    assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
  }

  @Test
  fun isMediaVolumeMutedFollowsTheMusicStream() {
    // Music stream volume 0 reads as muted; volume 4 reads as not muted.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    assertEquals(true, callExpo("EvriRioVoiceShare", "isMediaVolumeMuted").await())
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0)
    assertEquals(false, callExpo("EvriRioVoiceShare", "isMediaVolumeMuted").await())
  }
}
