/*
 * Pure transition rules for pending-send playback. PENDING moves to PLAYING when playback starts,
 * and PLAYING moves to DONE when it completes. Every other pair of state and event keeps the
 * current state.
 */
package expo.modules.appstudiofloatwindow

internal object FloatPendingSendDecisions {
    const val DONE_AUTO_DISMISS_MS = 1_500L

    fun next(current: PendingSendState, event: PendingSendEvent): PendingSendState =
        when {
            current == PendingSendState.PENDING && event == PendingSendEvent.PLAYBACK_STARTED -> PendingSendState.PLAYING
            current == PendingSendState.PLAYING && event == PendingSendEvent.PLAYBACK_COMPLETED -> PendingSendState.DONE
            else -> current
        }
}
