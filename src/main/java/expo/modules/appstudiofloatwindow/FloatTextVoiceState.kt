package expo.modules.appstudiofloatwindow

/** Text-to-voice navigation state; the default state is the input panel. */
internal data class FloatTextVoiceState(
    val panel: FloatTextVoicePanel = FloatTextVoicePanel.INPUT,
    val entry: FloatTextVoiceEntry? = null,
    val title: String = "文字变声",
)
