/*
 * Names four voice states as plain constants, with no data or behaviour attached.
 */
package expo.modules.appstudiofloatwindow

internal enum class FloatVoiceState {
  READY,
  RECORDING,
  MODES,
  CONVERTING
}
