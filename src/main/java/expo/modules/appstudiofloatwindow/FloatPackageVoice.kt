package expo.modules.appstudiofloatwindow

/**
 * 语音包标签页中的一条语音。
 *
 * [uri] 为该语音音频的地址。
 */
data class FloatPackageVoice(
    val id: String,
    val title: String,
    val uri: String
)
