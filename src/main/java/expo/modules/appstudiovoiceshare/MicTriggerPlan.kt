package expo.modules.appstudiovoiceshare

/**
 * Decides one polling step. A busy microphone means play at any time. Otherwise it times out once
 * elapsed reaches 60 seconds, and waits before that.
 */
object MicTriggerPlan {
    const val TIMEOUT_SECONDS = 60
    const val POLL_INTERVAL_MILLIS = 1_000L

    enum class Action { WAIT, PLAY, TIMEOUT }

    fun nextAction(
        elapsedSeconds: Int,
        micBusy: Boolean,
    ): Action =
        when {
            micBusy -> Action.PLAY
            elapsedSeconds >= TIMEOUT_SECONDS -> Action.TIMEOUT
            else -> Action.WAIT
        }
}
