package expo.modules.appstudiofloatwindow

/**
 * Which list the DATA panel shows.
 */
internal enum class FloatTextVoiceEntry { HIGH, NORMAL, FAVORITES }
