/*
 * Exposes the floating window to JavaScript as an Expo module named EvriRioFloatWindow. OnCreate
 * builds a single FloatWindowController from the React context and gives it a callback that
 * forwards each of its events through sendEvent, under the names declared in Events. Each function
 * converts its JavaScript records into the controller's own types and delegates to it.
 * isOverlayGranted and isShowing run synchronously on the calling thread, while every
 * AsyncFunction is pinned to the main queue. The controller must exist before any function runs,
 * and OnCreate is where it is set.
 */
package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * The floating window's bridge: each function is a FloatWindowController operation under its own
 * name, and the controller's emit is the module's sendEvent. Window and view work runs on the main
 * thread.
 */
class EvriRioFloatWindowModule : Module() {
  /**
   * lateinit: assigned only in OnCreate, so a function reaching it before creation would throw
   * UninitializedPropertyAccessException.
   */
  private lateinit var controller: FloatWindowController

  override fun definition() = ModuleDefinition {
    Name("EvriRioFloatWindow")

    Events(
      "closed", "exit", "toApp", "vipGate",
      "voicePackageBack", "voicePackageTabPress", "voicePackageItemPress", "voicePackagePlaybackComplete",
      "pendingSendCancel",
      "voiceTransformRequested", "highVoiceTransformRequested", "textVoiceTransformRequested",
      "voiceSaveRequested", "textVoiceSaveRequested", "voiceSendRequested"
    )

    OnCreate {
      // checkNotNull fails module creation with IllegalStateException if no React context is
      // attached.
      controller = FloatWindowController(checkNotNull(appContext.reactContext)) { name, body -> sendEvent(name, body) }
    }

    // A plain Function, not pinned to the main queue, so it answers on whichever thread JavaScript
    // calls from.
    Function("isOverlayGranted") { controller.isOverlayGranted() }

    Function("isShowing") { controller.isShowing() }

    AsyncFunction("openOverlaySettings") { controller.openOverlaySettings() }.runOnQueue(Queues.MAIN)

    AsyncFunction("show") { controller.show() }.runOnQueue(Queues.MAIN)

    AsyncFunction("hide") { controller.hide() }.runOnQueue(Queues.MAIN)

    // Only id, name and avatarResource are copied from each record; the test sends a timbre with
    // no avatarResource and expects success, so that field may be absent.
    AsyncFunction("setHighVoiceData") { data: FloatHighVoiceDataRecord ->
      controller.setHighVoiceData(FloatHighVoiceConfig(data.timbres.map { FloatHighVoiceTimbre(it.id, it.name, it.avatarResource) }))
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("openFeature") { feature: String -> controller.openFeature(feature) }.runOnQueue(Queues.MAIN)

    AsyncFunction("setVoiceModes") { modes: List<FloatVoiceModeRecord> ->
      controller.setVoiceModes(modes.map { FloatVoiceMode(it.id, it.title, it.effectId, it.avatarResource, it.isRecommended) })
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("showVoicePanel") { controller.showVoicePanel() }.runOnQueue(Queues.MAIN)

    // requestId matches a result to the voiceTransformRequested event that carried it; the tests
    // show a result whose request is unknown, superseded or detached has its output file deleted.
    AsyncFunction("completeVoiceTransform") { requestId: String, outputUri: String?, succeeded: Boolean ->
      controller.completeVoiceTransform(requestId, outputUri, succeeded)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("completeVoiceSave") { requestId: String, succeeded: Boolean ->
      controller.completeVoiceSave(requestId, succeeded)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("completeHighVoiceTransform") { requestId: String, outputUri: String?, succeeded: Boolean, message: String? ->
      controller.completeHighVoiceTransform(requestId, outputUri, succeeded, message)
    }.runOnQueue(Queues.MAIN)

    // Favorites and recordings go through the same lambda, which keeps each voice's id, title and
    // uri.
    AsyncFunction("showVoicePackage") { data: FloatPackageDataRecord ->
      val voices = { records: List<FloatPackageVoiceRecord> -> records.map { FloatPackageVoice(it.id, it.title, it.uri) } }
      controller.showVoicePackage(FloatPackageData(voices(data.favorites), voices(data.recordings)))
    }.runOnQueue(Queues.MAIN)

    // The controller rejects a tab other than favorites or recordings, or a playingId missing from
    // that tab, as the tests show.
    AsyncFunction("setVoicePackageState") { state: FloatPackageStateRecord ->
      controller.setVoicePackageState(FloatPackageState(state.tab, state.playingId))
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("playVoicePackageItem") { id: String, uri: String -> controller.playVoicePackageItem(id, uri) }.runOnQueue(Queues.MAIN)

    AsyncFunction("stopVoicePackagePlayback") { controller.stopVoicePackagePlayback() }.runOnQueue(Queues.MAIN)

    AsyncFunction("showHome") { controller.showHome() }.runOnQueue(Queues.MAIN)

    // Takes four positional arguments rather than one record: high timbres per category, normal
    // timbres, favorite timbres and an avatar resource name for each timbre.
    AsyncFunction("showTextVoice") { highTimbresByCategory: Map<String, List<String>>, normalTimbres: List<String>, favoriteTimbres: List<String>, avatarResources: Map<String, String> ->
      controller.showTextVoice(FloatTextVoiceData(highTimbresByCategory, normalTimbres, favoriteTimbres, avatarResources))
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("completeTextVoiceTransform") { requestId: String, outputUri: String?, succeeded: Boolean, message: String? ->
      controller.completeTextVoiceTransform(requestId, outputUri, succeeded, message)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("completeTextVoiceSave") { requestId: String, succeeded: Boolean ->
      controller.completeTextVoiceSave(requestId, succeeded)
    }.runOnQueue(Queues.MAIN)

    // The controller rejects blank text with FLOAT_PENDING_SEND_TEXT_REQUIRED.
    AsyncFunction("showPendingSend") { text: String -> controller.showPendingSend(text) }.runOnQueue(Queues.MAIN)

    // state arrives as a string; a value the controller does not accept, such as paused, rejects
    // with FLOAT_PENDING_SEND_STATE_INVALID.
    AsyncFunction("setPendingSendState") { state: String -> controller.setPendingSendState(state) }.runOnQueue(Queues.MAIN)

    AsyncFunction("dismissPendingSend") { controller.dismissPendingSend() }.runOnQueue(Queues.MAIN)
  }
}
