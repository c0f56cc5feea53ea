package expo.modules.appstudiofloatwindow

/**
 * Events for FloatVoiceDecisions.next; RESET applies from any state.
 */
internal enum class FloatVoiceAction { HOLD, RECORDING_ACCEPTED, RECORDING_REJECTED, SELECT_MODE, CONVERSION_FINISHED, RESET }
