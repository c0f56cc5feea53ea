/*
 * Drives the floating window module through the Expo proxy, the way JavaScript calls it. It checks
 * the results in the window manager's view tree, started activities and services, toasts, shadowed
 * media players and recorded device events. Helpers find views by text or content description,
 * climb to the clickable ancestor, dispatch touches, and advance the main looper's clock so that
 * timed behaviour can be checked to the millisecond. Records are passed as maps and lists, as
 * JavaScript sends them. Each test starts with overlay and audio permission granted and a fresh
 * event log. The tests cover the home, high-voice, normal-voice, text-voice, voice-package and
 * pending-send panels, then validation errors and stale results.
 */
package expo.modules.appstudiofloatwindow

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class EvriRioFloatWindowModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * The shadow lists the views added to the window manager, so the floating window's root can be
   * read back from it.
   */
  private val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
  /**
   * Refilled by recordEvents before each test, so a test sees only its own events.
   */
  private lateinit var events: MutableList<Pair<String, Map<String, Any?>?>>

  // Records arrive as JavaScript sends them: objects, and lists of objects.
  private val timbres = mapOf("timbres" to listOf(
    mapOf("id" to "lolita", "name" to "萝莉", "avatarResource" to "ic_float_text_high"),
    mapOf("id" to "uncle", "name" to "大叔"),
  ))
  /**
   * effectId is what transform requests carry; avatarResource names a drawable, which
   * showVoicePanel checks.
   */
  private val modes = listOf(
    mapOf("id" to "cat", "title" to "猫咪", "effectId" to "fmod-cat", "avatarResource" to "ic_float_text_collect", "isRecommended" to true),
    mapOf("id" to "robot", "title" to "机器人", "effectId" to "fmod-robot", "avatarResource" to "ic_float_text_normal", "isRecommended" to false),
  )

  @Before
  fun grant() {
    // Every test starts with the overlay allowed; the permission test revokes it itself.
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    events = recordEvents()
  }

  private fun call(function: String, vararg args: Any?) = callExpo("EvriRioFloatWindow", function, *args).await()

  /**
   * idleFor advances the looper clock and runs delayed main-thread work that falls due within
   * millis; 0 runs only the work already due.
   */
  private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /**
   * single() fails if no window view, or more than one, was added.
   */
  private fun root() = windows.views.single() as ViewGroup

  /**
   * Tests read the panel's private fields by reflection, so the field names they use must match
   * the panel classes.
   */
  private fun panel() = root().getChildAt(0)

  /**
   * Depth-first, each parent before its children.
   */
  private fun views(view: View = root()): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

  private fun shows(text: String) = views().any { it is TextView && it.text.toString() == text && it.visibility == View.VISIBLE }

  private fun press(text: String) {
    // last{} picks the final match in that order; content descriptions cover controls found by
    // description, such as the expand control.
    var view = views().last { (it is TextView && it.text.toString() == text) || it.contentDescription == text }
    // Climbs from the matched label to the nearest ancestor with a click listener.
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
    idle()
  }

  private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) {
    // Both timestamps are 0, and the event goes straight to the view's dispatchTouchEvent.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    idle()
  }

  /** Holds the record area as a person does, while the device's recorder writes the take. */
  private fun record(area: View, millis: Long): File? {
    touch(area, MotionEvent.ACTION_DOWN)
    // The panel keeps its MediaRecorder in a field named recorder; null means the press did not
    // start recording, and the helper then returns null.
    val recorder = ReflectionHelpers.getField<MediaRecorder?>(panel(), "recorder") ?: return null
    // The shadow recorder writes no file, so 2048 bytes are written at its output path for the
    // panel to use as the take.
    val take = File(shadowOf(recorder).outputPath).apply { writeBytes(ByteArray(2048)) }
    idle(millis)
    touch(area, MotionEvent.ACTION_UP)
    // The saved duration of 1,500 to 1,600 ms in the high-voice test shows that the held time, not
    // this extra 300 ms, is what gets measured.
    idle(300)
    return take
  }

  /**
   * The tip's parent is taken as the view that handles the touches.
   */
  private fun recordArea(tip: String) = views().first { it is TextView && it.text.toString() == tip }.parent as View

  /**
   * The latest event with that name; !! fails if it carried no body.
   */
  private fun lastEvent(name: String) = events.last { it.first == name }.second!!

  /**
   * Registers media info, an 800 ms duration, for the file so ShadowMediaPlayer can play that
   * path.
   */
  private fun output(name: String) = File(app.cacheDir, name).apply { writeBytes(ByteArray(1024)) }.also {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.absolutePath), ShadowMediaPlayer.MediaInfo(800, 0))
  }

  /**
   * Drains the queue of started services and returns the class of the last one, or null if none
   * was started.
   */
  private fun startedService() = generateSequence { shadowOf(app).nextStartedService }.lastOrNull()?.component?.className

  @Test
  fun overlayPermissionIsReportedAndItsSettingsOpen() {
    ShadowSettings.setCanDrawOverlays(false)
    assertEquals(false, call("isOverlayGranted"))
    // Without the permission, show rejects rather than resolving false.
    assertTrue(callExpo("EvriRioFloatWindow", "show").rejection().message!!.contains("FLOAT_WINDOW_OVERLAY_PERMISSION_REQUIRED"))
    call("openOverlaySettings")
    val settings = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
    // The settings intent targets this app's own package.
    assertEquals(Uri.parse("package:com.gallanex.firedragon"), settings.data)
    ShadowSettings.setCanDrawOverlays(true)
    assertEquals(true, call("isOverlayGranted"))
  }

  @Test
  fun homePanelShowsGatesFeaturesCollapsesAndExits() {
    assertEquals(true, call("show"))
    // A second show resolves false while the window is already up.
    assertEquals(false, call("show"))
    assertEquals(true, call("isShowing"))
    press("高级变声")
    press("语音包")
    // The first two events carry the pressed features, highVoice and then package.
    assertEquals(listOf(mapOf("feature" to "highVoice"), mapOf("feature" to "package")), events.map { it.second })
    press("收起")
    // Collapsing leaves an expand control that has a content description but no text.
    assertTrue(views().any { it.contentDescription == "展开悬浮窗" })
    press("展开悬浮窗")
    press("去应用")
    assertEquals("com.gallanex.firedragon.MainActivity", shadowOf(app).nextStartedActivity.component!!.className)
    press("退出")
    // After the two feature events, going to the app emits toApp, and exiting emits closed and
    // then exit.
    assertEquals(listOf("toApp", "closed", "exit"), events.drop(2).map { it.first })
    assertEquals(false, call("isShowing"))
    assertTrue(windows.views.isEmpty())
    // hide on a closed window resolves false.
    assertEquals(false, call("hide"))
  }

  @Test
  fun theWindowDragsAndSnapsToTheNearerEdge() {
    call("show")
    idle()
    val params = root().layoutParams as WindowManager.LayoutParams
    val screen = app.resources.displayMetrics.widthPixels
    // Dragging from (10, 10) to (210, 40) moves the window by the pointer's delta: x goes from 0
    // to 200, and y goes from half the screen height to 30 more.
    touch(root(), MotionEvent.ACTION_DOWN, 10f, 10f)
    touch(root(), MotionEvent.ACTION_MOVE, 210f, 40f)
    assertEquals(200, params.x)
    assertEquals(app.resources.displayMetrics.heightPixels / 2 + 30, params.y)
    // Waits before lifting the pointer; the release then snaps the window to an edge.
    idle(300)
    touch(root(), MotionEvent.ACTION_UP, 210f, 40f)
    // Screen width minus window width is the right edge, so here the window snaps right.
    assertEquals(screen - root().width, params.x)
  }

  @Test
  fun highVoiceRecordsTransformsPlaysSavesSendsAndRerecords() {
    call("show")
    call("setHighVoiceData", timbres)
    call("openFeature", "highVoice")
    // Opening high voice starts the audio record service; showHome stops it again at the end.
    assertEquals(FloatWindowAudioRecordService::class.java.name, startedService())
    // Held for 1.5 s, past the short-take limit: the stale-results test rejects 0.9 s and accepts
    // 1 s.
    val take = record(recordArea("按住任意位置录音"), 1_500)!!
    press("萝莉")
    val request = lastEvent("highVoiceTransformRequested")
    // The request carries the take's file URI and the timbre's id, not its display name.
    assertEquals(Uri.fromFile(take).toString(), request["inputUri"])
    assertEquals("lolita", request["effectId"])
    val result = output("high-out.m4a")
    // The result is given as a file URI here, while the normal-voice test passes a bare path; both
    // are accepted.
    call("completeHighVoiceTransform", request["requestId"], Uri.fromFile(result).toString(), true, null)
    idle()
    // A successful transform starts playback at once.
    val player = ReflectionHelpers.getField<MediaPlayer>(panel(), "mediaPlayer")
    assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    // Labels that contain a line break are matched as the whole text.
    press("⇩\n保存")
    val save = lastEvent("voiceSaveRequested")
    assertEquals(listOf(Uri.fromFile(result).toString(), "萝莉"), listOf(save["outputUri"], save["title"]))
    // The duration is the held time, about 1,500 ms, not the 800 ms registered for the result
    // file.
    assertTrue((save["durationMillis"] as Long) in 1_500L..1_600L)
    call("completeVoiceSave", save["requestId"], true)
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    press("发送")
    val sent = File(Uri.parse(lastEvent("voiceSendRequested")["outputUri"] as String).path!!)
    // Sending hands over a file that is different from the transform result.
    assertTrue(sent.isFile && sent != result)
    press("↻\n重录")
    idle(300)
    assertTrue(shows("按住任意位置录音"))
    // Re-recording deletes both the take and the result.
    assertFalse(take.exists() || result.exists())
    call("showHome")
    assertEquals(FloatWindowAudioRecordService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
  }

  @Test
  fun normalVoiceRecordsTransformsPlaysOriginalSavesAndSends() {
    call("show")
    call("setVoiceModes", modes)
    assertEquals(true, call("showVoicePanel"))
    // A second showVoicePanel resolves false while the panel is already shown.
    assertEquals(false, call("showVoicePanel"))
    // Held for 90 s, beyond the cap, so the save below reports 60,000 ms.
    val take = record(recordArea("按住任意位置录音"), 90_000)!!
    press("机器人")
    val request = lastEvent("voiceTransformRequested")
    assertEquals(listOf(Uri.fromFile(take).toString(), "fmod-robot"), listOf(request["inputUri"], request["effectId"]))
    val result = output("voice-out.m4a")
    // The result is passed as a bare path, not a URI.
    call("completeVoiceTransform", request["requestId"], result.path, true)
    idle()
    // This panel's player field is named player, while the high-voice and text-voice panels use
    // mediaPlayer.
    assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ReflectionHelpers.getField<MediaPlayer>(panel(), "player")).state)
    // Registering the take lets the original-voice control play it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.absolutePath), ShadowMediaPlayer.MediaInfo(800, 0))
    // After two presses and idling, the panel is on the original take, as playingOriginal shows.
    press("原声")
    press("原声")
    idle()
    assertEquals(true, ReflectionHelpers.getField<Boolean>(panel(), "playingOriginal"))
    press("保存")
    // A take held past the cap counts as 60 seconds.
    assertEquals(listOf("机器人", 60_000L), lastEvent("voiceSaveRequested").let { listOf(it["title"], it["durationMillis"]) })
    call("completeVoiceSave", lastEvent("voiceSaveRequested")["requestId"], false)
    // A failed save shows the failure toast.
    assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
    press("发送")
    // Sending still works after a failed save.
    assertNotNull(lastEvent("voiceSendRequested")["outputUri"])
  }

  @Test
  fun textVoiceTypesPicksATimbrePlaysAndSaves() {
    call("show")
    // Arguments in order: high timbres by category, normal timbres, favorites, and an avatar
    // drawable name for each timbre.
    call("showTextVoice", mapOf("明星" to listOf("周星星")), listOf("机器人", "小黄人"), listOf("周星星"), mapOf("周星星" to "float_high_timbre_1"))
    val input = views().filterIsInstance<EditText>().single()
    input.requestFocus()
    idle(200)
    // Once the input is focused, FLAG_NOT_TOUCH_MODAL is the only flag set, so the window can take
    // focus and keyboard input.
    assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, (root().layoutParams as WindowManager.LayoutParams).flags)
    // 150 characters are cut to 120: the counter reads 120/120 and the request below carries 120.
    input.setText("你".repeat(150))
    assertTrue(shows("120/120"))
    press("高级变声音效")
    press("明星")
    assertTrue(shows("明星"))
    press("明星")
    press("音效分类")
    press("普通变声")
    press("小黄人")
    // The text request names the timbre by its display name, unlike the high-voice request, which
    // uses the id.
    val request = lastEvent("textVoiceTransformRequested")
    assertEquals(listOf("小黄人", "你".repeat(120)), listOf(request["timbre"], request["text"]))
    val result = output("text-out.m4a")
    call("completeTextVoiceTransform", request["requestId"], Uri.fromFile(result).toString(), true, null)
    idle()
    assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ReflectionHelpers.getField<MediaPlayer>(panel(), "mediaPlayer")).state)
    press("保存")
    val save = lastEvent("textVoiceSaveRequested")
    assertEquals(listOf(Uri.fromFile(result).toString(), "小黄人"), listOf(save["outputUri"], save["title"]))
    call("completeTextVoiceSave", save["requestId"], true)
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun voicePackageSwitchesTabsPlaysAndReportsPresses() {
    val favorite = output("fav.m4a")
    val data = mapOf(
      "favorites" to listOf(mapOf("id" to "f1", "title" to "早安", "uri" to favorite.path)),
      "recordings" to listOf(mapOf("id" to "r1", "title" to "晚安", "uri" to "/missing.m4a")),
    )
    // Before show, the package panel cannot open.
    assertTrue(callExpo("EvriRioFloatWindow", "showVoicePackage", data).rejection().message!!.contains("FLOAT_WINDOW_NOT_SHOWING"))
    call("show")
    call("showVoicePackage", data)
    // These presses emit tab, item and back events, in that order, as the list below expects.
    press("变声语音")
    press("早安")
    press("语音包")
    // Only this call switches the shown tab to recordings.
    call("setVoicePackageState", mapOf("tab" to "recordings", "playingId" to "r1"))
    assertTrue(shows("晚安"))
    call("playVoicePackageItem", "f1", favorite.path)
    // One second outlasts the file's registered 800 ms, so playback completes and emits its event
    // before the stop.
    idle(1_000)
    call("stopVoicePackagePlayback")
    // The whole event list is compared, so show and the state calls must emit nothing else.
    assertEquals(listOf(
      "voicePackageTabPress" to mapOf("tab" to "recordings"), "voicePackageItemPress" to mapOf("id" to "f1"),
      "voicePackageBack" to emptyMap<String, Any?>(), "voicePackagePlaybackComplete" to mapOf("id" to "f1"),
    ), events)
    // An unknown tab rejects, and so does a playingId that is missing from the chosen tab: r1 is a
    // recording, not a favorite.
    for ((state, error) in listOf(
      mapOf("tab" to "all") to "FLOAT_PACKAGE_INVALID_TAB: all",
      mapOf("tab" to "favorites", "playingId" to "r1") to "FLOAT_PACKAGE_UNKNOWN_VOICE: r1",
    )) {
      assertTrue(callExpo("EvriRioFloatWindow", "setVoicePackageState", state).rejection().message!!.contains(error))
    }
    // An id listed with a different uri also rejects.
    assertTrue(callExpo("EvriRioFloatWindow", "playVoicePackageItem", "f1", "/other.m4a").rejection().message!!
      .contains("FLOAT_PACKAGE_UNKNOWN_VOICE: f1"))
  }

  @Test
  fun pendingSendPlaysFinishesDismissesItselfAndCancels() {
    call("show")
    call("showPendingSend", "等待对方按住说话")
    assertTrue(shows("等待对方按住说话"))
    // done before playing changes nothing, and the text stays.
    call("setPendingSendState", "done")
    assertTrue(shows("等待对方按住说话"))
    call("setPendingSendState", "playing")
    call("setPendingSendState", "done")
    assertTrue(shows("✓"))
    // The check mark lasts exactly 1,500 ms: it is still shown at 1,499 and home is back at 1,500.
    idle(1_499)
    assertTrue(shows("✓"))
    idle(1)
    assertTrue(shows("高级变声"))
    call("showPendingSend", "再发一次")
    // The cancel control is found by its content description and emits pendingSendCancel.
    press("取消待发送")
    assertEquals("pendingSendCancel", events.last().first)
    // Dismissing returns to the home panel.
    call("dismissPendingSend")
    assertTrue(shows("高级变声"))
    assertTrue(callExpo("EvriRioFloatWindow", "setPendingSendState", "paused").rejection().message!!
      .contains("FLOAT_PENDING_SEND_STATE_INVALID: paused"))
    assertTrue(callExpo("EvriRioFloatWindow", "showPendingSend", " ").rejection().message!!.contains("FLOAT_PENDING_SEND_TEXT_REQUIRED"))
  }

  @Test
  fun featuresNeedTheWindowAndTheirData() {
    // Without the window, each of the four feature entry points rejects.
    for ((function, args) in listOf("openFeature" to arrayOf<Any?>("highVoice"), "showVoicePanel" to arrayOf(),
      "showPendingSend" to arrayOf<Any?>("x"), "showTextVoice" to arrayOf<Any?>(mapOf("a" to listOf("b")), listOf("c"), listOf<String>(), mapOf<String, String>()))) {
      assertTrue(function, callExpo("EvriRioFloatWindow", function, *args).rejection().message!!.contains("FLOAT_WINDOW_NOT_SHOWING"))
    }
    call("show")
    // Each call lacks one thing: high voice data, a panel for the feature, voice modes, a
    // non-empty mode list, a non-empty category, a non-blank name, or a known avatar.
    val errors = listOf(
      callExpo("EvriRioFloatWindow", "openFeature", "highVoice") to "FLOAT_HIGH_VOICE_DATA_REQUIRED",
      callExpo("EvriRioFloatWindow", "openFeature", "textVoice") to "FLOAT_WINDOW_FEATURE_UNAVAILABLE: 暂不支持功能 textVoice",
      callExpo("EvriRioFloatWindow", "showVoicePanel") to "FLOAT_WINDOW_VOICE_MODES_REQUIRED",
      callExpo("EvriRioFloatWindow", "setVoiceModes", listOf<Map<String, Any?>>()) to "FLOAT_WINDOW_VOICE_MODES_INVALID",
      callExpo("EvriRioFloatWindow", "showTextVoice", mapOf("a" to listOf<String>()), listOf("c"), listOf<String>(), mapOf<String, String>())
        to "FLOAT_TEXT_VOICE_DATA_INVALID",
      callExpo("EvriRioFloatWindow", "showTextVoice", mapOf("a" to listOf("b")), listOf(" "), listOf<String>(), mapOf<String, String>())
        to "FLOAT_TEXT_VOICE_DATA_INVALID: 音色名称不能为空",
      callExpo("EvriRioFloatWindow", "showTextVoice", mapOf("a" to listOf("b")), listOf("c"), listOf<String>(), mapOf("b" to "avatar_1"))
        to "FLOAT_TEXT_VOICE_DATA_INVALID: 头像资源名称无效",
    )
    for ((result, error) in errors) assertTrue(error, result.rejection().message!!.contains(error))
    // setVoiceModes accepts an unknown avatar; the check happens when showVoicePanel builds the
    // panel.
    call("setVoiceModes", listOf(mapOf("id" to "x", "title" to "无头像", "effectId" to "fmod-x", "avatarResource" to "no_such_avatar", "isRecommended" to false)))
    assertTrue(callExpo("EvriRioFloatWindow", "showVoicePanel").rejection().message!!.contains("missing avatar no_such_avatar"))
  }

  @Test
  fun staleOrMisplacedResultsAreDeletedAndShortTakesRejected() {
    call("show")
    // With no matching request, each completion deletes the output it was handed.
    for (function in listOf("completeVoiceTransform", "completeHighVoiceTransform", "completeTextVoiceTransform")) {
      val orphan = output("orphan.m4a")
      // completeVoiceTransform takes no message argument, unlike the other two.
      val args = if (function == "completeVoiceTransform") arrayOf<Any?>("r", orphan.path, true) else arrayOf<Any?>("r", orphan.path, true, null)
      callExpo("EvriRioFloatWindow", function, *args).await()
      assertFalse(function, orphan.exists())
    }
    call("setHighVoiceData", timbres)
    call("openFeature", "highVoice")
    // 900 ms is rejected as too short and its file is deleted; the next 1,000 ms take is accepted.
    val short = record(recordArea("按住任意位置录音"), 900)!!
    assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast())
    assertFalse(short.exists())
    record(recordArea("按住任意位置录音"), 1_000)
    press("大叔")
    val first = lastEvent("highVoiceTransformRequested")["requestId"]
    // A second timbre supersedes the first request, so the first request's result is deleted when
    // it arrives.
    press("萝莉")
    val stale = output("stale.m4a")
    call("completeHighVoiceTransform", first, stale.path, true, null)
    assertFalse(stale.exists())
    // Once the window is hidden, no panel is left to take the result.
    val highVoice = panel()
    call("hide")
    val late = output("late.m4a")
    call("completeHighVoiceTransform", lastEvent("highVoiceTransformRequested")["requestId"], late.path, true, null)
    assertFalse(late.exists())
    // The hidden panel released its player.
    assertNull(ReflectionHelpers.getField<MediaPlayer?>(highVoice, "mediaPlayer"))
    // Nor does a high-voice panel that the text voice panel replaced.
    call("show")
    call("openFeature", "highVoice")
    record(recordArea("按住任意位置录音"), 1_000)
    press("萝莉")
    // Kept so the test can check that the replaced panel never started a player.
    val replaced = panel()
    call("showTextVoice", mapOf("明星" to listOf("周星星")), listOf("机器人"), listOf("周星星"), mapOf("周星星" to "float_high_timbre_1"))
    val detached = output("detached.m4a")
    call("completeHighVoiceTransform", lastEvent("highVoiceTransformRequested")["requestId"], detached.path, true, null)
    assertFalse(detached.exists())
    assertNull(ReflectionHelpers.getField<MediaPlayer?>(replaced, "mediaPlayer"))
  }
}
