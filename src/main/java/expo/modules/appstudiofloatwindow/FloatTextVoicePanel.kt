package expo.modules.appstudiofloatwindow

/**
 * INPUT is the default; CATEGORIES is reached only via the HIGH entry.
 */
internal enum class FloatTextVoicePanel { INPUT, CATEGORIES, DATA }
