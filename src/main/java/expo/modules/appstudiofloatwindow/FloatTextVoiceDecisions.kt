/*
 * Pure navigation rules for the text-to-voice panels. Each function takes a FloatTextVoiceState
 * and returns the next one. Nothing is stored here, so callers must keep the returned state and
 * pass it back in on the next call.
 */
package expo.modules.appstudiofloatwindow

internal object FloatTextVoiceDecisions {
    const val MAX_INPUT_LENGTH = 120

    fun limit(text: String): String = text.take(MAX_INPUT_LENGTH)

    /**
     * Counts only the truncated text, so a 130-character input shows "120/120".
     */
    fun counter(text: String): String = "${limit(text).length}/$MAX_INPUT_LENGTH"

    fun open(current: FloatTextVoiceState, entry: FloatTextVoiceEntry, hasText: Boolean): FloatTextVoiceState {
        // Without text, no entry opens and the caller gets its own state back unchanged.
        if (!hasText) return current
        return when (entry) {
            FloatTextVoiceEntry.HIGH -> FloatTextVoiceState(FloatTextVoicePanel.CATEGORIES, entry, "音效分类")
            FloatTextVoiceEntry.NORMAL -> FloatTextVoiceState(FloatTextVoicePanel.DATA, entry, "文字变声")
            FloatTextVoiceEntry.FAVORITES -> FloatTextVoiceState(FloatTextVoicePanel.DATA, entry, "收藏音效")
        }
    }

    fun chooseCategory(current: FloatTextVoiceState, category: String): FloatTextVoiceState =
        if (current.panel == FloatTextVoicePanel.CATEGORIES && current.entry == FloatTextVoiceEntry.HIGH) {
            FloatTextVoiceState(FloatTextVoicePanel.DATA, FloatTextVoiceEntry.HIGH, category)
        } else {
            current
        }

    /**
     * Going back from the input panel does nothing. From high-entry data it returns to categories,
     * and from every other panel it resets to the default input state.
     */
    fun back(current: FloatTextVoiceState): FloatTextVoiceState = when {
        current.panel == FloatTextVoicePanel.DATA && current.entry == FloatTextVoiceEntry.HIGH ->
            FloatTextVoiceState(FloatTextVoicePanel.CATEGORIES, FloatTextVoiceEntry.HIGH, "音效分类")
        current.panel == FloatTextVoicePanel.INPUT -> current
        else -> FloatTextVoiceState()
    }

    fun canSave(hasRealOutput: Boolean): Boolean = hasRealOutput
}
