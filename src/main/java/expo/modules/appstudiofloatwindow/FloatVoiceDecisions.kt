/*
 * Pure recording-flow rules. HOLD moves READY to RECORDING. An accepted recording leads to MODES
 * and a rejected one returns to READY. Selecting a mode converts, and the finished conversion
 * returns to MODES.
 */
package expo.modules.appstudiofloatwindow

internal object FloatVoiceDecisions {
    private const val MIN_RECORDING_MILLIS = 1_000L
    private const val MAX_RECORDING_MILLIS = 60_000L

    /** Rejects recordings shorter than one second and caps accepted ones at 60 seconds. */
    fun acceptedDurationMillis(elapsedMillis: Long): Long? {
        if (elapsedMillis < MIN_RECORDING_MILLIS) return null
        // For example, 900 gives null, 2500 stays 2500, and 75000 becomes 60000.
        return elapsedMillis.coerceAtMost(MAX_RECORDING_MILLIS)
    }

    fun next(state: FloatVoiceState, action: FloatVoiceAction): FloatVoiceState = when {
        state == FloatVoiceState.READY && action == FloatVoiceAction.HOLD -> FloatVoiceState.RECORDING
        state == FloatVoiceState.RECORDING && action == FloatVoiceAction.RECORDING_ACCEPTED -> FloatVoiceState.MODES
        state == FloatVoiceState.RECORDING && action == FloatVoiceAction.RECORDING_REJECTED -> FloatVoiceState.READY
        state == FloatVoiceState.MODES && action == FloatVoiceAction.SELECT_MODE -> FloatVoiceState.CONVERTING
        state == FloatVoiceState.CONVERTING && action == FloatVoiceAction.CONVERSION_FINISHED -> FloatVoiceState.MODES
        // No earlier pair uses RESET, so it returns READY from every state; all unmatched pairs
        // keep the state.
        action == FloatVoiceAction.RESET -> FloatVoiceState.READY
        else -> state
    }
}
