/*
 * Names three send states; this enum enforces no order between them.
 */
package expo.modules.appstudiofloatwindow

internal enum class PendingSendState {
  PENDING,
  PLAYING,
  DONE
}
