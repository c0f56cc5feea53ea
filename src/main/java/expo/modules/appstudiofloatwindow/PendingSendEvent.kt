/*
 * Names two playback events, started and completed, as plain constants.
 */
package expo.modules.appstudiofloatwindow

internal enum class PendingSendEvent {
  PLAYBACK_STARTED,
  PLAYBACK_COMPLETED
}
