package expo.modules.appstudiofloatwindow

/**
 * 浮窗高品质语音功能配置。
 *
 * [timbres] 是可供选择的音色列表。
 */
data class FloatHighVoiceConfig(val timbres: List<FloatHighVoiceTimbre>)
